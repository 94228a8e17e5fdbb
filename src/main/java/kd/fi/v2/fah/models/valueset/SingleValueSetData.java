/*
 * Holds one value-set row: named attributes such as number, name, description and seq sit
 * alongside the column values inherited from ArrayDataValueSetImpl. getBaseprops maps each
 * attribute key to its database column name, get reads the attribute for a key, and
 * buildValueSetDataLineParams joins both into one flat parameter array with the attributes first,
 * in map order, followed by the row values. The inherited meta must be a FlexFieldGrpCfg before
 * that array is built.
 */
package kd.fi.v2.fah.models.valueset;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.models.flex.FlexFieldGrpCfg;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;
import kd.fi.v2.fah.utils.ValueSetUtil;

/**
 * 值集单行数据
 *
 */
public class SingleValueSetData extends ArrayDataValueSetImpl {

    /**
     * 值集编码
     */
    protected String number;
    /**
     * 值集名称
     */
    protected String name;
    /**
     * 值集描述
     */
    protected String description;

    /**
     * 排序字段
     */
    protected int seq;

    /**
     * Built on the first getBaseprops call and reused afterwards; its insertion order fixes the
     * leading positions of the parameter array.
     */
    protected LinkedHashMap<String, Object[]> baseprops;

    public SingleValueSetData() {
    }

    /**
     * 构建单行值集
     * @return
     */
    public Object[] buildValueSetDataLineParams() {
        LinkedHashMap<String, Object[]> bprops = getBaseprops();
        // The cast throws ClassCastException unless meta is a FlexFieldGrpCfg.
        FlexFieldGrpCfg vstmeta = (FlexFieldGrpCfg) meta;
        String[] valueSetTypeSort = ValueSetUtil.getValueSetTypeSort(vstmeta);
        // Sized from the attribute map plus the value-set type sort list, e.g. 9 attributes and 3
        // sorted types give 12 slots, attributes at 0 to 8 and row values at 9 to 11; the sort
        // list is used only for its length.
        Object[] result = new Object[bprops.size() + valueSetTypeSort.length];
        Iterator<Map.Entry<String, Object[]>> iterator = bprops.entrySet().iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Map.Entry<String, Object[]> row = iterator.next();
            // Each key is resolved through get(String), so the map keys and the switch cases there
            // must stay in step or the slot is filled with null.
            result[index] = get(row.getKey());
            index++;
        }
        for (Object obj : getValues()) {
            result[index] = obj;
            index++;
        }
        return result;
    }

    /**
     * 定义属性对应字段
     *
     * @return
     */
    public LinkedHashMap<String, Object[]> getBaseprops() {
        if (baseprops != null) {
            return baseprops;
        }
        // Each value holds a single element, the database column for that attribute;
        // ValueSetDataCollection's map differs by also carrying the value.
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(9);
        result.put("parent_id", new Object[]{"fvaluesettypeid"});
        result.put("id", new Object[]{"fid"});
        result.put("segment", new Object[]{"fnumber"});
        result.put("segmentname", new Object[]{"fname"});
        result.put("description", new Object[]{"fdescription"});
        result.put("effectdate", new Object[]{"feffectdate"});
        result.put("expiredate", new Object[]{"fexpiredate"});
        result.put("enabled", new Object[]{"fenable"});
        result.put("seq", new Object[]{"fseq"});
        baseprops = result;
        return result;
    }

    public SingleValueSetData(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the inherited enabled flag that get("enabled") returns.
     */
    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public int getSeq() {
        return seq;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public Object get(String param) {
        if (StringUtils.isBlank(param)) {
            return null;
        }
        Object result = null;
        switch (param) {
            case "parent_id":
                // The parent id is always 0L, whatever this object holds.
                result = (long) 0;
                break;
            case "id":
                result = id;
                break;
            case "segment":
                result = number;
                break;
            case "segmentname":
                result = name;
                break;
            case "description":
                result = description;
                break;
            case "effectdate":
                result = effectDate;
                break;
            case "expiredate":
                result = expireDate;
                break;
            case "enabled":
                result = enabled;
                break;
            case "seq":
                result = seq;
                break;
            // Unknown keys, like blank ones, yield null.
            default:
                result = null;
        }
        return result;
    }
}
