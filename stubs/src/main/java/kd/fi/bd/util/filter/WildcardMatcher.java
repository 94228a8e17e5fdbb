// Stand-in for the vendor module's kd.fi.bd.util.filter.WildcardMatcher, written from this project's calls:
// finds where the wildcards of a LIKE value are and trims them.
package kd.fi.bd.util.filter;

public class WildcardMatcher {
    private static final char[] DEFAULT_WILDCARDS = {'%', '_'};

    public static WildcardPositionEnum getWildcardPos(String value) {
        return getWildcardPos(value, DEFAULT_WILDCARDS);
    }

    /** The leading and trailing runs of '%' decide Prefix/Suffix/Pre_Suffix; any other wildcard in between is Mixed. */
    public static WildcardPositionEnum getWildcardPos(String value, char[] wildcards) {
        if (value == null || value.isEmpty()) {
            return WildcardPositionEnum.None;
        }
        int start = 0;
        int end = value.length();
        while (start < end && value.charAt(start) == '%') {
            start++;
        }
        if (start == end) {
            return WildcardPositionEnum.Global;
        }
        while (end > start && value.charAt(end - 1) == '%') {
            end--;
        }
        for (int i = start; i < end; i++) {
            for (char wildcard : wildcards) {
                if (value.charAt(i) == wildcard) {
                    return WildcardPositionEnum.Mixed;
                }
            }
        }
        boolean leading = start > 0;
        boolean trailing = end < value.length();
        if (leading && trailing) {
            return WildcardPositionEnum.Pre_Suffix;
        }
        return leading ? WildcardPositionEnum.Prefix : trailing ? WildcardPositionEnum.Suffix : WildcardPositionEnum.None;
    }

    /** Removes the '%' runs at the value's start (Prefix, Pre_Suffix) and end (Suffix, Pre_Suffix). */
    public static String trimWildcardKeys(WildcardPositionEnum position, String value) {
        int start = 0;
        int end = value.length();
        if (position == WildcardPositionEnum.Prefix || position == WildcardPositionEnum.Pre_Suffix) {
            while (start < end && value.charAt(start) == '%') {
                start++;
            }
        }
        if (position == WildcardPositionEnum.Suffix || position == WildcardPositionEnum.Pre_Suffix) {
            while (end > start && value.charAt(end - 1) == '%') {
                end--;
            }
        }
        return value.substring(start, end);
    }
}
