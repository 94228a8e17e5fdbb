/*
 * Groups five string codes, fix, mapping, exp, conditionexp and commonmapping, as shared constants
 * to compare type values against.
 */
package kd.fi.ai;

public class VchAcctTypeConstant {

    public static final String FIX = "fix";

    public static final String MAPPING = "mapping";

    public static final String EXP = "exp";

    public static final String CODITIONEXP = "conditionexp";

    public static final String COMMONMAPPING = "commonmapping";
}
