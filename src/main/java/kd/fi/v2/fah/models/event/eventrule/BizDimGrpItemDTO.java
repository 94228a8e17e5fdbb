/*
 * Describes one dimension inside a dimension group: its value data type, an object reference code
 * held as an untyped Object, an alias, and whether it is a measure. It also carries an order
 * index, a sequence number and an inner dimension id. The constructors set only the data type and
 * measure flag, plus id, number and name in the fuller form; everything else comes through
 * setters.
 */
package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

public class BizDimGrpItemDTO extends BasePropModelCfg {
    /**
     * 维度数据类型
     */
    protected DataValueTypeEnum dimDataType;
    /**
     * 对象引用编码
     */
    protected Object refEntityNum;
    /**
     * 别名
     */
    protected String alias;
    /**
     * 是否度量
     */
    protected boolean isMeasure;

    /**
     * 顺序
     */
    protected int index;
    /**
     * 序号
     */
    protected int seq;
    /**
     * 维度内部编码
     */
    protected Long dimInnerId;

    public BizDimGrpItemDTO() {
    }

    /**
     * index and seq default to 0 and dimInnerId to null when built this way.
     */
    public BizDimGrpItemDTO(DataValueTypeEnum dimDataType, boolean isMeasure) {
        this.dimDataType = dimDataType;
        this.isMeasure = isMeasure;
    }

    public BizDimGrpItemDTO(Long id, String number, String name, DataValueTypeEnum dimDataType, boolean isMeasure) {
        super(id, number, name);
        this.dimDataType = dimDataType;
        this.isMeasure = isMeasure;
    }

    /**
     * Leaves out index, seq and dimInnerId, so two items that differ only in position print the
     * same.
     */
    @Override
    public String toString() {
        return "BizDimGrpItemDTO{" +
                "dimDataType=" + dimDataType +
                ", refEntityNum=" + refEntityNum +
                ", alias='" + alias + '\'' +
                ", isMeasure=" + isMeasure +
                ", id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    public DataValueTypeEnum getDimDataType() {
        return dimDataType;
    }

    public void setDimDataType(DataValueTypeEnum dimDataType) {
        this.dimDataType = dimDataType;
    }

    /**
     * Typed as Object, so callers must cast it themselves; nothing here checks it against
     * dimDataType.
     */
    public Object getRefEntityNum() {
        return refEntityNum;
    }

    public void setRefEntityNum(Object refEntityNum) {
        this.refEntityNum = refEntityNum;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * The getter is isMeasure and the setter setMeasure, so bean-based tools see a property named
     * measure, not isMeasure.
     */
    public boolean isMeasure() {
        return isMeasure;
    }

    public void setMeasure(boolean measure) {
        isMeasure = measure;
    }

    /**
     * index and seq are primitive ints and read 0 when never set, unlike the Long dimInnerId,
     * which reads null.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Long getDimInnerId() {
        return dimInnerId;
    }

    public void setDimInnerId(Long dimInnerId) {
        this.dimInnerId = dimInnerId;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }
}
