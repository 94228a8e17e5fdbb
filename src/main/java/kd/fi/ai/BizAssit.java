/*
 * Pairs one accounting dimension with its value, both as strings, for a voucher-generation rule.
 * Each starts as an empty string, so the getters return "" rather than null until a setter runs.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 生成凭证规则指定会计核算维度和会计核算维度值
 *
 */
public class BizAssit implements Serializable {

    private static final long serialVersionUID = 7092887302272068827L;
    //会计核算维度
    private String asstype = "";
    //会计核算维度值
    private String assval = "";

    public String getAsstype() {
        return asstype;
    }

    public void setAsstype(String asstype) {
        this.asstype = asstype;
    }

    public String getAssval() {
        return assval;
    }

    public void setAssval(String assval) {
        this.assval = assval;
    }
}
