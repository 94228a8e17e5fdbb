package kd.bos.entity.function;

// Stand-in for the platform's class kd.bos.entity.function.FunctionManage, written from this project's calls (a type only).
public class FunctionManage {
}
