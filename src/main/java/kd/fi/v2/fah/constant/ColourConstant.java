/*
 * Colour strings for display: black as a hex code, red and green as colour names.
 */
package kd.fi.v2.fah.constant;

public class ColourConstant {
    /**
     *  黑色
     */
    public static final String COLOUR_BLACK = "#000000";
    /**
     * 红色
     */
    public static final String COLOUR_RED = "red";
    /**
     * 绿色
     */
    public static final String COLOUR_GREEN = "green";
}
