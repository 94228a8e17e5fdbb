/*
 * Tags a mapping value as input (code 1) or output (code 0). parseFromCode accepts any object and
 * converts it to an integer first.
 */
package kd.fi.v2.fah.constant.enums;

import kd.fi.v2.fah.converters.common.ObjectConverterFactory;

public enum MappingValueType {
    INPUT(1),
    /**
     * OUTPUT is declared second but has code 0, so ordinal() does not equal getCode().
     */
    OUTPUT(0);

    private final int value;

    MappingValueType(int value) {
        this.value = value;
    }

    public String getValue(){
        return String.valueOf(value);
    }

    public int getCode(){
        return value;
    }

    /**
     * Returns null if the converter yields no integer. 0 gives OUTPUT, 1 gives INPUT, and any
     * other integer gives null.
     */
    public static MappingValueType parseFromCode(Object code){
        Integer intCode = null;
        if((intCode = ObjectConverterFactory.getInteger(code)) == null){
            return null;
        }
        switch (intCode){
            case 0:return OUTPUT;
            case 1:return INPUT;
            default:return null;
        }
    }
}
