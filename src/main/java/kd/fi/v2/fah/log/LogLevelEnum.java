/*
 * Log levels ordered by code, Fatal 0 to Trace 5, each exposed as an int, a char and a decimal
 * string.
 */
package kd.fi.v2.fah.log;

/**
 * 日志等级
 */
public enum LogLevelEnum {

    Fatal(0),Error(1),Warning(2),Info(3),Debug(4),Trace(5);

    int code;

    char charCode;


    LogLevelEnum(int code){
        this.code = code;
        // charAt(0) gives the whole code only because every code is one digit; a code of 10 would
        // yield '1'.
        this.charCode = String.valueOf(code).charAt(0);
    }

    public int getCode(){
        return code;
    }

    public char getCharCode(){
        return charCode;
    }

    public String getStringValue(){
        return String.valueOf(code);
    }
}
