/*
 * Categories of where a value comes from: cache, query or output fields, function or expression
 * calculation, or mapping conversion. Each category has a fixed integer code from 0 to 5.
 */
package kd.fi.v2.fah.resource;

public enum ValueSourceCategoryEnum {

    Cache_Storage(0),
    DB_Query_Fields(1),
    DB_Output_Fields(2),
    Calc_Function(3),
    Calc_Expression(4),
    Mapping_Convert(5);

    int code;

    ValueSourceCategoryEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }


}
