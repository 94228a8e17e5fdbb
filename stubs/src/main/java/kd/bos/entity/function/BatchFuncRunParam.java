// Stand-in for the platform's class kd.bos.entity.function.BatchFuncRunParam, written from this project's calls (a type only).
package kd.bos.entity.function;

public class BatchFuncRunParam {
}
