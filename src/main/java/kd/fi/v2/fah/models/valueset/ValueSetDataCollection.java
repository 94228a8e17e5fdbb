/*
 * Holds a value-set header with its creator, creation time, enable flag and metadata, together
 * with the list of SingleValueSetData rows that belong to it. getProps maps each header attribute
 * key to a pair of database column name and current value, built once and then cached. The
 * metadata's id is one of those values, so meta has to be present before getProps is first called.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;

public class ValueSetDataCollection extends BasePropModelCfg {

    /**
     * 创建人
     */
    protected Long creator;

    /**
     * 创建时间
     */
    protected Date createtime;

    /**
     * 启用状态，
     * 不启用，不可以选择
     * 启用状态，可以选择
     */
    protected boolean enable;
    /**
     * 单行值集的集合，里面存放每一行的值集数据
     */
    protected ArrayList<SingleValueSetData> dataCol = new ArrayList<>();
    /**
     * 值集的元数据，用于识别该行数据的行下标
     * 每个单行值集可能属于不同的元数据
     * todo:业务值集、单体值集、值集各元数据区分
     * */
    protected IValueSetMeta meta;

    /**
     * Filled on the first getProps call; values are captured at that moment, so later setter calls
     * are not reflected in the cached map.
     */
    protected LinkedHashMap<String, Object[]> props;

    public ValueSetDataCollection() {
    }

    public ValueSetDataCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    public ValueSetDataCollection(Long id, String number, String name, IValueSetMeta meta, boolean enable) {
        super(id, number, name);
        this.meta = meta;
        this.enable = enable;
    }

    public ValueSetDataCollection(Long id, String number, String name, IValueSetMeta meta, Date effectDate, Date expireDate, boolean enable) {
        super(id, number, name);
        this.meta = meta;
        this.enable = enable;
    }

    /**
     * 定义属性对应字段
     *
     * @return
     */
    public LinkedHashMap<String, Object[]> getProps() {
        if (props != null) {
            return props;
        }
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(12);

        // Each entry is {column name, value}, e.g. "id" maps to {"fid", id}.
        result.put("id", new Object[]{"fid", id});
        result.put("number", new Object[]{"fnumber", number});
        result.put("description", new Object[]{"fdescription", description});
        result.put("name", new Object[]{"fname", name});
        result.put("enable", new Object[]{"fenable", enable});
        result.put("createtime", new Object[]{"fcreatetime", createtime});
        result.put("creator", new Object[]{"fcreatorid", creator});
        // The modifier is fixed at 0L and the modify time is the moment of the first call, not of
        // any later one.
        result.put("modifor", new Object[]{"fmodifierid", 0L});
        result.put("modifytime", new Object[]{"fmodifytime", new Date()});
        // A null meta makes this line throw NullPointerException, since its id is read here.
        result.put("meta", new Object[]{"fflexstructypeid", meta.getId()});
        props = result;
        return result;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public ArrayList<SingleValueSetData> getDataCol() {
        return dataCol;
    }

    public void setDataCol(ArrayList<SingleValueSetData> dataCol) {
        this.dataCol = dataCol;
    }

    public IValueSetMeta getMeta() {
        return meta;
    }

    public void setMeta(IValueSetMeta meta) {
        this.meta = meta;
    }
}
