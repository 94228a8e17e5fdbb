package kd.bos.service.botp.convert.var;

// Stand-in for the platform's interface kd.bos.service.botp.convert.var.IVariableMode, written from this project's calls (a type only).
public interface IVariableMode {
}
