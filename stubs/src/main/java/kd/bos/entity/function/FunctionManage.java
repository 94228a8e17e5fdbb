// Stand-in for the platform's class kd.bos.entity.function.FunctionManage, written from this project's calls (a type only).
package kd.bos.entity.function;

public class FunctionManage {
}
