/*
 * Declares an empty public class with no members.
 */
package kd.fi.ai.util;

public class Ai {
}
