/*
 * Base contract for a field whose values are linked and read, with a Long id and String number.
 * The name defaults to the number, the description to null, and both setters do nothing, so
 * neither value can be stored through these defaults. The alias defaults to the number, and
 * getQueryFieldNum prefers the alias, falling back to the number when the alias is null. compareTo
 * orders fields by ascending seq with null seqs first; the two-argument compare orders them
 * descending with null seqs last.
 */
package kd.fi.v2.fah.models.valueset;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Objects;

import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.models.modeling.IBasePropModel;
import kd.fi.v2.fah.serializer.ICustomJsonSerializeOutputClassName;
import kd.fi.v2.fah.storage.IDataItemKey;

import org.jetbrains.annotations.NotNull;

/**
 * 封装的需要进行数据关联、取值的字段元素：
 */
public interface IBaseFieldMeta extends IBasePropModel<Long, String, String>, Comparable<IBaseFieldMeta>, IDataItemKey<String>, ICustomJsonSerializeOutputClassName {

    @Override
    default String getName() {
        return getNumber();
    }

    /**
     * Does nothing, so a later getName still returns the number.
     */
    @Override
    default void setName(String name) {
    }

    @Override
    default String getDescription() {
        return null;
    }

    @Override
    default void setDescription(String description) {
    }

    Integer getSeq();

    default String getQueryFieldNum() {
        String alias = getAlias();
        return alias != null ? alias : getNumber();
    }

    default String getAlias() {
        return getNumber();
    }


    /**
     * 引用基类对象字段
     * @return
     */
    String getRefEntity();

    DataValueTypeEnum getDataType();

    enum FieldControlFlagEnum {
        Visible(0),
        Required(1),
        IsNullable(2),
        IsFlexField(3);

        int code;

        FieldControlFlagEnum(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }


    @JSONField(serialize = false)
    @JsonIgnore
    default boolean isVisible() {
        //TODO 只返回True
        return true;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    default boolean isRequired() {
        //TODO 只返回True
        return true;
    }

    //当前字段元素是否为相同的Meta
    default <T extends IBaseFieldMeta> boolean isSameMeta(T cmpTarget){
        if (cmpTarget == null){
            return false;
        }
        // Requires a non-null id and number on this object, since both are dereferenced. Numbers
        // match case-insensitively, and data types must be the same enum constant.
        return getId().equals(cmpTarget.getId())
            && getNumber().equalsIgnoreCase(cmpTarget.getNumber())
            && getDataType() == cmpTarget.getDataType()
            && Objects.equals(getRefEntity(), cmpTarget.getRefEntity());
    }

    default <T extends IBaseFieldMeta> int compare(T oldMeta, T newMeta) {
        //A > B 返回 -1
        if (oldMeta == null && newMeta == null) {
            return 0;
        } else if (oldMeta == null || newMeta == null) {
            // A null meta sorts after a non-null one.
            return oldMeta == null ? 1 : -1;
        } else {
            if (Objects.equals(oldMeta.getSeq(), newMeta.getSeq())) {
                return 0;
            } else if (oldMeta.getSeq() == null || newMeta.getSeq() == null) {
                return oldMeta.getSeq() == null ? 1 : -1;
            }
            // Descending by seq: old seq 5 against new seq 3 gives -1, so the old meta comes
            // first.
            return oldMeta.getSeq().intValue() > newMeta.getSeq().intValue() ? -1 : 1;
        }
    }

    enum FieldPathType {
        //子字段自身所在的实体
        Include_Onwer_Entity,
        //子字段作为父级包含的实体
        Include_Parent_Entries
    }

    /**
     * The codes are used directly as array indices by SimpleTableFieldMeta, where 0 is read and 1
     * is write, and the array length is values().length.
     */
    enum DataAccessIndexType {
        //读取数据的位置代码
        Read_Index(0),
        //写入数据的位置代码
        Write_Index(1);

        int code;

        DataAccessIndexType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    @Override
    default int compareTo(@NotNull IBaseFieldMeta oldMeta) {
        if (oldMeta == null) {
            return 1;
        }
        Integer oldSeq = oldMeta.getSeq();
        Integer newSeq = this.getSeq();
        if (oldSeq == null && newSeq == null) {
            return 0;
        } else if (oldSeq == null || newSeq == null) {
            // A field whose own seq is null sorts before one with a seq; the reverse case returns
            // 1.
            return oldSeq == null ? 1 : -1;
        } else {
            if (oldSeq.equals(newSeq)) {
                return 0;
            }
            // Ascending by seq: this seq 1 compared with other seq 2 gives -1, so this field sorts
            // first.
            return oldSeq.intValue() > newSeq.intValue() ? -1 : 1;
        }
    }
}
