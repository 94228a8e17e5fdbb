/*
 * Holds one mapped accounting-dimension value: its position in the dimension, the source field
 * value it came from, and the mapped result. The getters carry SimplePropertyAttribute. It does
 * not override equals or hashCode, so a set of these compares items by identity.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 核算维度的字段映射结果
 *
 */
public class ComAssistData  implements Serializable {


    private static final long serialVersionUID = 1692199370492782848L;
    /**
     * 核算项目的核算维度中的顺序号
     **/
    private int seq = 0;

    /**
     * 映射结果
     **/
    private Object result = 0L;


    /**
     * 核算维度字段标识，由顺序号生成
     */
    private String fieldKey = "";

    /**
     * 映射结果的来源字段映射值
     **/
    private String sourcevalue = "";


    public ComAssistData() {
    }

    /**
     * Derives fieldKey from seq, so seq 3 gives "comassist3". A later setSeq leaves fieldKey
     * unchanged unless setFieldKey is also called.
     */
    public ComAssistData(int seq, String sourcevalue, Object result) {
          this.seq = seq;
          this.result = result;
          this.sourcevalue = sourcevalue;
          this.fieldKey = "comassist"+seq;
    }

    @SimplePropertyAttribute
    public int getSeq() {
        return seq;
    }

    public void setSeq(final int seq) {
        this.seq = seq;
    }

    /**
     * Defaults to 0L through the no-argument constructor; the three-argument constructor keeps
     * whatever it is given, null included.
     */
    @SimplePropertyAttribute
    public Object getResult() {
        return result;
    }

    public void setResult(final Object result) {
        this.result = result;
    }

    @SimplePropertyAttribute
    public String getFieldKey() {
        return fieldKey;
    }

    public void setFieldKey(final String fieldKey) {
        this.fieldKey = fieldKey;
    }

    @SimplePropertyAttribute
    public String getSourcevalue() {
        return sourcevalue;
    }

    public void setSourcevalue(final String sourcevalue) {
        this.sourcevalue = sourcevalue;
    }
}
