/*
 * Carries the settings of one mapped filter condition as a serializable bean: flex field number,
 * control number, mapping value type, column type, operator, and a value that can be held as text,
 * date, id string or number string. Because it implements ISimpleQFilterGroupItem, it can be
 * placed in a SimpleQFilterGroup. The class stores whatever it is given and checks nothing.
 */
package kd.fi.v2.fah.sqlbuilder.filter;

import java.io.Serializable;
import java.util.Date;

public class SimpleQFilterInfo implements ISimpleQFilterGroupItem, Serializable {

    /**
     * These constants are the five column-type names listed for mapColumnType.
     */
    public static String mapColumnType_String = "String";
    public static String mapColumnType_Downlist = "Downlist";
    public static String mapColumnType_Date = "Date";
    public static String mapColumnType_Id = "Id";
    public static String mapColumnType_Number = "Number";
    private String flexFieldNum;
    private String controlNumber;
    /**
     * An Integer, so it may be null when not set.
     */
    private Integer mapValueType;

    /**
     * String
     * Id
     * Downlist
     * Date
     * Number
     */
    private String mapColumnType;
    private String cp;
    /**
     * There are four value fields; none is filled by a constructor, so each must be set with its
     * setter.
     */
    private String value;
    private Date date;
    private String ids;
    private String numbers;

    public SimpleQFilterInfo() {
        super();
    }

    /**
     * Sets only the descriptive fields and the operator; value, date, ids and numbers stay null.
     */
    public SimpleQFilterInfo(String flexFieldNum, String controlNumber, Integer mapValueType, String mapColumnType, String cp) {
        super();
        this.flexFieldNum = flexFieldNum;
        this.controlNumber = controlNumber;
        this.mapValueType = mapValueType;
        this.mapColumnType = mapColumnType;
        this.cp = cp;
    }

    public String getFlexFieldNum() {
        return flexFieldNum;
    }

    public void setFlexFieldNum(String flexFieldNum) {
        this.flexFieldNum = flexFieldNum;
    }

    public String getControlNumber() {
        return controlNumber;
    }

    public void setControlNumber(String controlNumber) {
        this.controlNumber = controlNumber;
    }

    public Integer getMapValueType() {
        return mapValueType;
    }

    public void setMapValueType(Integer mapValueType) {
        this.mapValueType = mapValueType;
    }

    public String getMapColumnType() {
        return mapColumnType;
    }

    public void setMapColumnType(String mapColumnType) {
        this.mapColumnType = mapColumnType;
    }

    public String getCp() {
        return cp;
    }

    public void setCp(String cp) {
        this.cp = cp;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getNumbers() {
        return numbers;
    }

    public void setNumbers(String numbers) {
        this.numbers = numbers;
    }
}
