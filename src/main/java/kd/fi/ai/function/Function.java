package kd.fi.ai.function;

public class Function {
}
