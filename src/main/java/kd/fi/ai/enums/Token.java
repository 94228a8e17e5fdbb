/*
 * Kinds of segments in expression text: plain text, escape, or variable.
 */
package kd.fi.ai.enums;

/**
 * 表达式文本的片段类型：普通文本、转义、变量
 */
public enum Token {
    Text, Escape, Variable
}
