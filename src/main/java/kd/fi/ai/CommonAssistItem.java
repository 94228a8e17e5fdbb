/*
 * Holds one assist item definition as a serializable bean: a value-source type code, a number, a
 * name, a value source, balance and required flags, and a sequence position. The no-argument
 * constructor leaves every field at its declared default, while the full constructor sets all
 * seven at once; each getter carries SimplePropertyAttribute and no setter does.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 辅助项基本信息
 */
public class CommonAssistItem implements Serializable {
    private static final long serialVersionUID = -7815576017417462826L;

    /**
     * Defaults to the code "1" when the no-argument constructor is used; nothing in this class
     * reads or checks the value.
     */
    private String valuesourcetype = "1";
    private String  comassistnumber    = "";
    private String  comassistname    = "";
    /**
     * Declared as Object but starts as an empty string, so a caller must check the runtime type
     * before casting.
     */
    private Object  valuesource    = "";
    private boolean isbalance    = false;
    /**
     * Required defaults to true and balance to false, so an item built without arguments counts as
     * required.
     */
    private boolean isrequire    = true;
    private int seq    = 0;

    public CommonAssistItem(){
        super();
    }
    /**
     * Number comes before name in the parameters; both are Strings, so swapped arguments still
     * compile and are stored in each other's place.
     */
    public CommonAssistItem(String valuesourcetype, String comassistnumber, String comassistname
            , Object valuesource, boolean isbalance, boolean isrequire, int seq){
        super();
        this.comassistname  = comassistname;
        this.comassistnumber = comassistnumber;
        this.isbalance = isbalance;
        this.isrequire = isrequire;
        this.valuesource = valuesource;
        this.valuesourcetype = valuesourcetype;
        this.seq = seq;
    }

    @SimplePropertyAttribute
    public String getValuesourcetype() {
        return valuesourcetype;
    }

    public void setValuesourcetype(String valuesourcetype) {
        this.valuesourcetype = valuesourcetype;
    }

    @SimplePropertyAttribute
    public String getComassistnumber() {
        return comassistnumber;
    }

    public void setComassistnumber(String comassistnumber) {
        this.comassistnumber = comassistnumber;
    }

    @SimplePropertyAttribute
    public String getComassistname() {
        return comassistname;
    }

    public void setComassistname(String comassistname) {
        this.comassistname = comassistname;
    }

    @SimplePropertyAttribute
    public Object getValuesource() {
        return valuesource;
    }

    public void setValuesource(Object valuesource) {
        this.valuesource = valuesource;
    }

    /**
     * The boolean getters are named isIsbalance and isIsrequire, so bean introspection sees
     * properties called isbalance and isrequire.
     */
    @SimplePropertyAttribute
    public boolean isIsbalance() {
        return isbalance;
    }

    public void setIsbalance(boolean isbalance) {
        this.isbalance = isbalance;
    }

    @SimplePropertyAttribute
    public boolean isIsrequire() {
        return isrequire;
    }

    public void setIsrequire(boolean isrequire) {
        this.isrequire = isrequire;
    }

    @SimplePropertyAttribute
    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
