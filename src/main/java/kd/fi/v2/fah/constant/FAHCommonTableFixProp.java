/*
 * Lists the fixed column names of twelve fah tables. The static block fills baseProp slot by slot
 * with one String[] per table, and getTablePointer turns a table name into its slot, so
 * baseProp[getTablePointer(name)] cast to String[] gives that table's columns. A name outside the
 * twelve throws IllegalArgumentException.
 */
package kd.fi.v2.fah.constant;

public class FAHCommonTableFixProp {
    /**
     * Typed Object[], so callers must cast each slot to String[]. The length of 12 matches the
     * twelve cases in getTablePointer.
     */
    public static final Object[] baseProp = new Object[12];

    static {
        // Slot numbers come only from the order of the lines below, and they must line up with the
        // switch: inserting or removing a line shifts every later slot and breaks the mapping.
        int idx = 0;
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fenable"};
        baseProp[idx++] = new String[]{"fentryid", "fid"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fflexstructypeid", "fenable"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fvaluesettypeid", "fseq", "feffectdate", "fexpiredate", "fenable"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fenable"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription","fenable","fstrucid"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fenable"};

        // Slots 7 and 9 begin with fentryid followed by fid, the same layout as slot 1.
        baseProp[idx++] = new String[]{"fentryid", "fid", "fmaptypeid", "fstrucid", "fseq", "fcolindex", "fidattr", "ftxtattr"};
        baseProp[idx++] = new String[]{"fid", "fseq", "fstrucid", "fmapvaluetype", "fhasmulvalue", "fhashcode"};
        baseProp[idx++] = new String[]{"fentryid", "fid", "fseq", "fcolindex", "ftxtattr"};

        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fenable"};
        baseProp[idx++] = new String[]{"fid", "fnumber", "fname", "fdescription", "fenable"};
    }

    public static int getTablePointer(String tableName) {
        // The 0 is always overwritten by a case or abandoned by the throw. For example,
        // "t_fah_flex_val_tmp" gives 8, whose slot lists fid, fseq, fstrucid, fmapvaluetype,
        // fhasmulvalue and fhashcode.
        int pointer = 0;
        // Matching is exact and case-sensitive, and a null tableName throws NullPointerException
        // in a String switch.
        switch (tableName) {
            case "t_fah_flex_struc_type": {
                pointer = 0;
                break;
            }
            case "t_fah_flex_struc": {
                pointer = 1;
                break;
            }
            case "t_fah_valueset_type": {
                pointer = 2;
                break;
            }
            case "t_fah_flex_valueset": {
                pointer = 3;
                break;
            }
            case "t_fah_valmap_struc": {
                pointer = 4;
                break;
            }
            case "t_fah_valmap_type": {
                pointer = 5;
                break;
            }
            case "t_fah_flex_mapval": {
                pointer = 6;
                break;
            }
            case "t_fah_flex_mapval_en": {
                pointer = 7;
                break;
            }
            case "t_fah_flex_val_tmp": {
                pointer = 8;
                break;
            }
            case "t_fah_flex_mapval_en_tmp": {
                pointer = 9;
                break;
            }
            case "t_fah_flex_import_log": {
                pointer = 10;
                break;
            }
            case "t_fah_flex_import_log_en": {
                pointer = 11;
                break;
            }
            default: {
                throw new IllegalArgumentException("--FAH--getTablePointer--error。");
            }
        }
        return pointer;
    }
}
