/*
 * Holds the settings that say how a dynamic value field gets its value: the extract type, the
 * output data type, a generic parameter value, and page, group and flex-field details that
 * fastjson writes in a fixed ordinal order. Equality combines the base-class equality, the two
 * types, a deep comparison of cfgValue, and the path key from getCfgModelPathKey. Subclasses add
 * to that path key through buildCustomCfgModelPathKey. A compile pass sets a transient level and
 * sequence number through setCompiler_temp_Info, which pushes the same pair to each registered
 * duplicate. dumpCfgModel writes one indented line and leaves the extra detail to
 * dumpCustomCfgInfo.
 */
package kd.fi.v2.fah.models.dynvalfields;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.common.tree.ICustomDumpModel;
import kd.fi.v2.fah.models.modeling.base.AbstractBasePropModelCfg;
import kd.fi.v2.fah.serializer.ICustomJsonSerializeOutputClassName;
import kd.fi.v2.fah.serializer.LongJsonDeserializer;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 动态字段获取值配置基类
 */
public abstract class AbstractDynValFieldGetValueCfg<T> extends AbstractBasePropModelCfg<Long, Object> implements Serializable,
        ICustomJsonSerializeOutputClassName, ICustomDumpModel {

    //临时级别
    protected transient int compiler_temp_Level = -1;

    //临时平行节点顺序
    protected transient int compiler_temp_SeqNo = -1;

    //动态字段取值方式
    @JSONField(ordinal = 5)
    protected ExtractTypeEnum extractValueType;

    //动态字段输出数据类型
    @JSONField(ordinal = 6)
    protected DataValueTypeEnum outputDataType;

    //取值配置的参数值
    @JSONField(ordinal = 7)
    protected T cfgValue;

    //取值配置参数值所属分组ID
    @JSONField(ordinal = 8)
    protected Serializable cfgValueOwnerGrpId;

    //动态字段页面配置ID
    @JSONField(ordinal = 9)
    protected Long dynFieldPageCfgId;
    /**
     * The resolved page configuration that goes with dynFieldPageCfgId; it is transient, so Java
     * serialization keeps only the id.
     */
    protected transient DynValFieldPageFunctionCfg dynFieldPageCfg;

    //页面显示值
    @JSONField(ordinal = 10)
    protected String pageDisplayValue;


    //取值配置参数值所属分组序号
    @JSONField(ordinal = 11)
    protected Integer groupSeq;

    //取值配置参数值所属分组平级节点顺序
    @JSONField(ordinal = 12)
    protected Integer branchSeq;


    /**
     * The annotation sits above the comment but still applies to flexFieldValue.
     */
    @JSONField(ordinal = 13)
    //辅助属性配置值
    protected Long flexFieldValue;

    //辅助属性编码
    @JSONField(ordinal = 14)
    protected String flexFieldNum;

    //获取配置项键的方式，默认取ID
    protected transient Function<AbstractDynValFieldGetValueCfg<T>, Object> itemKeyFunction;

    //重复配置对象的引用列表，设置临时层级信息时同步处理
    protected transient List<AbstractDynValFieldGetValueCfg<?>> __duplicateRefs;

    /**
     * This constructor leaves itemKeyFunction null, because only the protected constructor assigns
     * it.
     */
    public AbstractDynValFieldGetValueCfg() {
    }

    protected AbstractDynValFieldGetValueCfg(Long id, ExtractTypeEnum extractValueType,
                                             DataValueTypeEnum outputDataType, T cfgValue) {
        super(id, null,null);
        this.extractValueType = extractValueType;
        this.outputDataType = outputDataType;
        this.cfgValue = cfgValue;
        // The default key function returns the id. getItemKey returns id directly and does not
        // call this function.
        this.itemKeyFunction = n->n.id;
    }

    @Override
    public String toString() {
        return "AbstractDynValFieldGetValueCfg{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                "， extractValueType=" + extractValueType +
                ", outputDataType=" + outputDataType +
                ", cfgValue=" + cfgValue +
                ", dynFieldPageCfgId=" + dynFieldPageCfgId +
                ", dynFieldPageCfg=" + dynFieldPageCfg +
                ", pageDisplayValue='" + pageDisplayValue + '\'' +
                ", groupSeq=" + groupSeq +
                ", branchSeq=" + branchSeq +
                ", flexFieldValue=" + flexFieldValue +
                ", flexFieldNum='" + flexFieldNum + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    @Override
    public void dumpCfgModel(StringBuilder output, String levelPrefix, int level) {
        // A null builder means nothing is written.
        if (output == null) {
            return;
        }
        output.append("\n");
        output.append(StringUtils.buildPrefix(levelPrefix,level));
        // For level 2, id 5 and number A01, this writes (Level=2).<extract type>:(ID=5,Num=A01)
        // after the prefix.
        output.append("(Level=").append(level).append(").").append(this.extractValueType).append(":")
                .append("(ID=").append(this.id).append(",Num=")
                .append(this.number).append(")");
        // Subclass detail is appended on the same line, after the ID and number.
        dumpCustomCfgInfo(output);
    }

    protected abstract void dumpCustomCfgInfo(StringBuilder output);

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AbstractDynValFieldGetValueCfg)) return false;
        // Base-class equality is checked first; the fields below are compared only when it holds.
        if (!super.equals(o)) return false;
        AbstractDynValFieldGetValueCfg<?> cfg = (AbstractDynValFieldGetValueCfg<?>) o;
        // The path key repeats the two types and cfgValue but also carries any parts a subclass
        // adds, so subclass state set in buildCustomCfgModelPathKey affects equality.
        return extractValueType == cfg.extractValueType &&
                outputDataType == cfg.outputDataType &&
                ICommonDataValueUtil.deepEquals(
                this.cfgValue,
                cfg.cfgValue) &&
                ICommonDataValueUtil.deepEquals(
                this.getCfgModelPathKey(), cfg.getCfgModelPathKey()
        );
    }

    @Override
    public int hashCode() {
        // The hash uses only the base hash, the two types and cfgValue, which equals also
        // compares. The subclass path-key parts are left out, so two equal objects still get the
        // same hash.
        return Objects.hash(super.hashCode(), extractValueType, outputDataType, cfgValue);
    }

    public int getMaxLevel(boolean reverseMode) {
        // The base configuration has no nesting, so its depth is 0 in either mode.
        return 0;
    }

    public int getMaxLevel() {
        return getMaxLevel(false);
    }

    /**
     * Only includeSelfModelKey is read here; nested has no effect in the base class. With the flag
     * set, the order is extractValueType, outputDataType, cfgValue, then any subclass parts. With
     * it unset, the list is empty.
     */
    public Collection<Object> getCfgModelPathKey(boolean includeSelfModelKey, boolean nested) {
        List<Object> pathKey = new LinkedList<>();
        if (includeSelfModelKey) {
            pathKey.add(this.extractValueType);
            pathKey.add(this.outputDataType);
            pathKey.add(this.cfgValue);
            buildCustomCfgModelPathKey(pathKey);
        }
        return pathKey;
    }

    /**
     * Kept out of both fastjson and Jackson output, because it is a derived value used for
     * equality.
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<Object> getCfgModelPathKey() {
        return getCfgModelPathKey(true, true);
    }

    /**
     * A hook that adds nothing by default; subclasses append the extra key parts that must count
     * in equals.
     */
    protected void buildCustomCfgModelPathKey(List<Object> outputPathKey) {

    }

    @JSONField(serialize = false)
    @JsonIgnore
    public Collection<AbstractDynValFieldGetValueCfg> getDependedFields() {
        // Returns the shared immutable empty list, so callers must not add to it.
        return Collections.EMPTY_LIST;
    }

    public boolean hasDependedFields() {
        // Always false here, so recursive walks stop at any configuration that is not a container.
        return false;
    }

    public ExtractTypeEnum getExtractValueType() {
        return extractValueType;
    }

    public void setExtractValueType(ExtractTypeEnum extractValueType) {
        this.extractValueType = extractValueType;
    }

    public DataValueTypeEnum getOutputDataType() {
        return outputDataType;
    }

    public void setOutputDataType(DataValueTypeEnum outputDataType) {
        this.outputDataType = outputDataType;
    }

    public T getCfgValue() {
        return cfgValue;
    }

    public void setCfgValue(T cfgValue) {
        this.cfgValue = cfgValue;
    }

    public Long getDynFieldPageCfgId() {
        return dynFieldPageCfgId;
    }

    public void setDynFieldPageCfgId(Long dynFieldPageCfgId) {
        this.dynFieldPageCfgId = dynFieldPageCfgId;
    }

    public DynValFieldPageFunctionCfg getDynFieldPageCfg() {
        return dynFieldPageCfg;
    }

    public void setDynFieldPageCfg(DynValFieldPageFunctionCfg dynFieldPageCfg) {
        this.dynFieldPageCfg = dynFieldPageCfg;
    }

    public String getPageDisplayValue() {
        return pageDisplayValue;
    }

    public void setPageDisplayValue(String pageDisplayValue) {
        this.pageDisplayValue = pageDisplayValue;
    }

    public Integer getGroupSeq() {
        return groupSeq;
    }

    public void setGroupSeq(Integer groupSeq) {
        this.groupSeq = groupSeq;
    }

    public Integer getBranchSeq() {
        return branchSeq;
    }

    public void setBranchSeq(Integer branchSeq) {
        this.branchSeq = branchSeq;
    }

    public Long getFlexFieldValue() {
        return flexFieldValue;
    }

    public void setFlexFieldValue(Long flexFieldValue) {
        this.flexFieldValue = flexFieldValue;
    }

    public String getFlexFieldNum() {
        return flexFieldNum;
    }

    public void setFlexFieldNum(String flexFieldNum) {
        this.flexFieldNum = flexFieldNum;
    }

    public Serializable getCfgValueOwnerGrpId() {
        return cfgValueOwnerGrpId;
    }

    public void setCfgValueOwnerGrpId(Serializable cfgValueOwnerGrpId) {
        this.cfgValueOwnerGrpId = cfgValueOwnerGrpId;
    }

    /**
     * Incoming JSON ids are read through LongJsonDeserializer.
     */
    @Override
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    @JSONField(serialize = false)
    @JsonIgnore
    public Object getItemKey() {
        return this.id;
    }

    /**
     * 获取临时层级
     */
    public int getCompiler_temp_Level() {
        return this.compiler_temp_Level;
    }

    public void setCompiler_temp_Info(int compiler_temp_Level, int compiler_temp_SeqNo) {
        this.compiler_temp_Level = compiler_temp_Level;
        this.compiler_temp_SeqNo = compiler_temp_SeqNo;
        // With no duplicates registered, only this object's own fields change.
        if (this.__duplicateRefs == null) {
            return;
        }
        for (AbstractDynValFieldGetValueCfg<?> duplicateCfg : this.__duplicateRefs) {
            if (duplicateCfg == null) {
                continue;
            }
            // Null entries and self-references are skipped, so adding this object to its own list
            // does not recurse.
            if (duplicateCfg == this) {
                continue;
            }
            // Each duplicate passes the values on to its own duplicates as well.
            duplicateCfg.setCompiler_temp_Info(compiler_temp_Level, compiler_temp_SeqNo);
        }
    }

    protected boolean isSameCompiler_temp_Info(int compiler_temp_Level, int compiler_temp_SeqNo) {
        // Both the level and the sequence number must match; a match on one alone returns false.
        return this.compiler_temp_Level == compiler_temp_Level && this.compiler_temp_SeqNo == compiler_temp_SeqNo;
    }

    public void setCompiler_temp_Level(int compiler_temp_Level) {
        // Routed through setCompiler_temp_Info so duplicates also get the new level and keep their
        // sequence number in sync.
        setCompiler_temp_Info(compiler_temp_Level, this.compiler_temp_SeqNo);
    }

    public void setCompiler_temp_SeqNo(int compiler_temp_SeqNo) {
        // Changes only the sequence number, but still spreads the change to duplicates.
        setCompiler_temp_Info(this.compiler_temp_Level, compiler_temp_SeqNo);
    }

    public int getCompiler_temp_SeqNo() {
        return this.compiler_temp_SeqNo;
    }

    public Function<AbstractDynValFieldGetValueCfg<T>, Object> getItemKeyFunction() {
        return itemKeyFunction;
    }

    public void setItemKeyFunction(Function<AbstractDynValFieldGetValueCfg<T>, Object> itemKeyFunction) {
        this.itemKeyFunction = itemKeyFunction;
    }

    public void addDuplicateRefs(AbstractDynValFieldGetValueCfg<?> duplicateCfg) {
        // Null is ignored. The list is created on first use, and the same object added twice is
        // stored twice.
        if (duplicateCfg == null) {
            return;
        }
        if (this.__duplicateRefs == null) {
            this.__duplicateRefs = new LinkedList<>();
        }
        this.__duplicateRefs.add(duplicateCfg);
    }
}
