/*
 * Name prefixes, fixed identifier strings and a page row count of 20, shared as static fields.
 */
package kd.fi.v2.fah.constant;

public class FormBuilderConstant {

    public static final String PREFIX = "fah_e_";
    /**
     * TEMP_PREFIX is not an extension of PREFIX, so startsWith(PREFIX) is false for a name
     * beginning with TEMP_PREFIX.
     */
    public static final String TEMP_PREFIX = "fah_et_";
    public static final String FIELD_PREFIX = "f";

    public static String CLOUD_FI_ID = "83bfebc8000002ac";

    public static String BIZ_APP_ID = "2FMS=8GUFGGN";

    public static String BIZ_UNIT_ID = "2FP0A1RGU=KY";

    public static final String DEFAULT_PARENT_ID = "a86lFs0z24";

    public static final String BILL_TEMPLATE_ID = "33W3M7KO+8N8";

    public static final int PAGE_ROW = 20;
}
