/*
 * Names the mapping entity, its entry and their tables, plus a fixed date window.
 */
package kd.fi.v2.fah.constant;

import java.util.Date;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

public class FahMappingConstant {

    public static final String ENTITY = "fah_flex_mapval";
    public static final String ENTRY = "entryentity";

    public static final String ENTITY_TABLE = "t_fah_flex_mapval";
    public static final String ENTRY_TABLE = "t_fah_flex_mapval_en";

    public static final String ENTRY_FIELD_ID = "fidattr";

    public static final String ENTRY_FIELD_TXT = "ftxtattr";

    /**
     * Both dates are parsed once at class initialisation, spanning the start of 1900 to the last
     * second of 2999.
     */
    public static final Date effectDate = ObjectConverterFactory.getDate("1900.01.01 00:00:00");

    public static final Date expireDate = ObjectConverterFactory.getDate("2999.12.31 23:59:59");
}
