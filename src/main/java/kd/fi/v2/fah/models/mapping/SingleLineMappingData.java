/*
 * Holds one mapping data row on top of the array value set and exposes it as named properties for
 * storage. Two lazily built ordered maps pair each property name with a one-element array holding
 * a column name: one map for the header row and one for entry rows. get(String) returns the value
 * for such a name. Every header key has a case in get, so walking getBaseprops and calling get
 * with each key yields a name, a column and a value together.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.Date;
import java.util.LinkedHashMap;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.models.mapping.impl.ArrayDataValueSetImpl;

public class SingleLineMappingData extends ArrayDataValueSetImpl {
    /**
     * get("mapvaluetype") returns this value as a boxed Integer.
     */
    protected int mapValueType;
    /**
     * get("status") returns the constant "A" and does not read this field, so the field is seen
     * only through getStatus.
     */
    protected String status;
    protected Date createtime;
    protected Long creator;

    protected Date modifytime;

    protected Long modifor;

    /**
     * Transient, so after deserialization it is null and the getter rebuilds it on the next call.
     */
    protected transient LinkedHashMap<String, Object[]> baseprops;

    protected transient LinkedHashMap<String, Object[]> subbaseprops;

    /**
     * Builds the header map on the first call and returns that same instance afterwards, so
     * changes a caller makes to it persist. Insertion order is kept, running from maptypeid
     * through modifytime.
     */
    public LinkedHashMap<String, Object[]> getBaseprops() {
        if (baseprops != null) {
            return baseprops;
        }
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(11);
        result.put("maptypeid", new Object[]{"fmaptypeid"});
        result.put("id", new Object[]{"fid"});
        result.put("serialNumber", new Object[]{"fserialnumber"});
        result.put("effectdate", new Object[]{"feffectdate"});
        result.put("expiredate", new Object[]{"fexpiredate"});
        result.put("enabled", new Object[]{"fenable"});
        result.put("mapvaluetype", new Object[]{"fmapvaluetype"});
        result.put("hasmulvalue", new Object[]{"fhasmulvalue"});
        result.put("hashcode", new Object[]{"fhashcode"});
        result.put("status", new Object[]{"fstatus"});
        result.put("groupid", new Object[]{"fgroupid"});
        result.put("ownorg", new Object[]{"fownorgid"});
        result.put("orgtype", new Object[]{"forgtype"});
        result.put("pageid", new Object[]{"fpageid"});
        result.put("changetype", new Object[]{"fchangetype"});
        result.put("createtime", new Object[]{"fcreatetime"});
        result.put("creator", new Object[]{"fcreatorid"});
        result.put("modifor", new Object[]{"fmodifierid"});
        result.put("modifytime", new Object[]{"fmodifytime"});
        // Stored before returning so that later calls skip the rebuild.
        baseprops = result;
        return result;
    }

    /**
     * Entry-row map built and cached the same way. parent_id maps to fid, and get("parent_id")
     * returns the header id, which links an entry to its header. The keys sub_id, sub_seq,
     * colindex, idattr and txtattr have no case in get and yield null there.
     */
    public LinkedHashMap<String, Object[]> getSubbaseprops() {
        if (subbaseprops != null) {
            return subbaseprops;
        }
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(8);
        result.put("parent_id", new Object[]{"fid"});
        result.put("sub_id", new Object[]{"fentryid"});
        result.put("maptypeid", new Object[]{"fmaptypeid"});
        result.put("strucid", new Object[]{"fstrucid"});
        result.put("sub_seq", new Object[]{"fseq"});
        result.put("colindex", new Object[]{"fcolindex"});
        result.put("idattr", new Object[]{"fidattr"});
        result.put("txtattr", new Object[]{"ftxtattr"});
        subbaseprops = result;
        return result;
    }

    public int getMapValueType() {
        return mapValueType;
    }

    public void setMapValueType(int mapValueType) {
        this.mapValueType = mapValueType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Resolves a property name from the two maps to a value: some come from fields or getters, and
     * some are constants. A null or blank name returns null before the switch, because switching
     * on a null String would throw.
     */
    public Object get(String param) {
        if (StringUtils.isBlank(param)) {
            return null;
        }
        Object result = null;
        switch (param) {
            case "maptypeid":
                // Always 0L, whatever the row holds.
                result = 0L;
                break;
            case "id":
                result = id;
                break;
            case "createtime":
                result = getCreatetime();
                break;
            case "creator":
                result = getCreator();
                break;
            case "modifor":
                result = getModifor();
                break;
            case "modifytime":
                result = getModifytime();
                break;
            case "strucid":
                // Reads the id from meta, so meta must be set first; with a null meta this line
                // throws NullPointerException.
                result = meta.getId();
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
            case "mapvaluetype":
                result = mapValueType;
                break;
            case "hasmulvalue":
                result = hasMulValue;
                break;
            case "hashcode":
                result = getHashCode();
                break;
            case "parent_id":
                result = id;
                break;
            case "serialNumber":
                result = getSerialNumber();
                break;
            case "status":
                // Fixed value, independent of the status field.
                result = "A";
                break;
            case "ownorg":
                result = getOwnOrgId();
                break;
            case "groupid":
                result = getOrgGroupId();
                break;
            case "orgtype":
                result = "10";
                break;
            case "pageid":
                result = getPageId();
                break;
            case "changetype":
                result = getChangeType();
                break;
            // Names not listed above, including the entry-only keys, return null.
            default:
                result = null;
        }
        return result;
    }


    public Date getCreatetime() {
        return createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getModifytime() {
        return modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public Long getModifor() {
        return modifor;
    }

    public void setModifor(Long modifor) {
        this.modifor = modifor;
    }
}
