package kd.fi.v2.fah.models.modeling;

import kd.fi.v2.fah.serializer.ISupportDeepEqual;

/**
 * Shared id, number, name and description contract for model metadata, with deep equality from
 * ISupportDeepEqual.
 */
public interface IBasePropModel<ID,KEY,NAME> extends ISupportDeepEqual {

    /**
     * 获得元数据的唯一Id值
     * @return ID
     */
    ID getId();

    void setId(ID value);

    /**
     * 获得元数据的唯一Key值
     * @return KEY
     */
    KEY getNumber();

    void setNumber(KEY value);

    /**
     * 获得元数据的唯一名称
     * @return NAME
     */
    NAME getName();

    void setName(NAME value);

    /**
     * 获得元数据的描述信息
     * @return String
     */
    String getDescription();

    void setDescription(String value);
}
