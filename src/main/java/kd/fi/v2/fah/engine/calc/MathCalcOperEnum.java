package kd.fi.v2.fah.engine.calc;

/**
 * 算术操作符 枚举
 */
public enum MathCalcOperEnum {

    /**
     * 加法符号
     */
    ADD('+'),
    /**
     * 减法符号
     */
    SUBSTRACT('-'),
    /**
     * 乘法符号
     */
    MULTIPLY('*'),
    /**
     * 除法符号
     */
    DIVIDE('/');


    /**
     * 符号编号
     */
    char code;

    MathCalcOperEnum(char code) {
        this.code = code;
    }

    public char getCode() {
        return code;
    }

}
