// Stand-in for the platform's interface kd.bos.service.botp.convert.var.IVariableMode, written from this project's calls (a type only).
package kd.bos.service.botp.convert.var;

public interface IVariableMode {
}
