// Stand-in for the vendor module's kd.fi.bd.util.DebugTrace, written from this project's calls:
// the trace switch is the system property "fi.debugtrace".
package kd.fi.bd.util;

public class DebugTrace {
    public static boolean enable() {
        return Boolean.getBoolean("fi.debugtrace");
    }
}
