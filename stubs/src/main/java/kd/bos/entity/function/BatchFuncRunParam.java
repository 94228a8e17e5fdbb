package kd.bos.entity.function;

// Stand-in for the platform's class kd.bos.entity.function.BatchFuncRunParam, written from this project's calls (a type only).
public class BatchFuncRunParam {
}
