/*
 * Holds the header of one mapping data collection with its audit fields, the value-set meta that
 * defines its columns, and its line rows in dataCol. Separate serial-number sets record which
 * lines were added, updated or deleted, alongside an edit flag and a page id. queryProps turns the
 * header into an ordered map from property name to database column and current value.
 */
package kd.fi.v2.fah.models.mapping;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.models.valueset.IValueSetMeta;

public class MappingDataCollection extends BasePropModelCfg {
    /**
     * A primitive, so it stays false when a constructor without an enable argument is used.
     */
    protected boolean enable;
    protected Date createtime;
    protected Long creator;
    protected Date modifytime;
    protected Long modifor;
    protected Long group;
    /**
     * Transient, so default Java serialization leaves meta null, and queryProps would then fail on
     * meta.getId().
     */
    protected transient IValueSetMeta meta;
    protected Long orgid;
    protected String checkStatus;
    protected String pageId;
    /**
     * Serial numbers of added lines; this set and the next two start empty and are not checked
     * against dataCol here.
     */
    protected Set<Integer> addedSerialNums = new HashSet(8);
    protected Set<Integer> updatedSerialNums = new HashSet(8);
    protected Set<Integer> deletedSerialNums = new HashSet(8);
    protected Map<String, Set<Integer>> deleteMap = new HashMap(8);
    protected boolean isEdit;
    protected List<SingleLineMappingData> dataCol = new ArrayList();

    public MappingDataCollection() {
    }

    public MappingDataCollection(Long id, String number, String name) {
        super(id, number, name);
    }

    /**
     * enable is unboxed into the primitive field, so a null Boolean throws NullPointerException.
     */
    public MappingDataCollection(Long id, String number, String name, IValueSetMeta meta, Boolean enable) {
        super(id, number, name);
        this.meta = meta;
        this.enable = enable;
    }

    /**
     * Also sets the inherited description; meta, orgid and group stay null, so meta must be set
     * before queryProps is called.
     */
    public MappingDataCollection(Long id, String number, String name, Boolean enable, Date createtime, Date modifytime, Long creator, Long modifor, String checkStatus, String description) {
        super(id, number, name);
        this.enable = enable;
        this.createtime = createtime;
        this.creator = creator;
        this.modifor = modifor;
        this.modifytime = modifytime;
        this.checkStatus = checkStatus;
        this.description = description;
    }

    public Long getGroup() {
        return this.group;
    }

    public void setGroup(Long group) {
        this.group = group;
    }

    public Long getOrgid() {
        return this.orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public String getcheckStatus() {
        return this.checkStatus;
    }

    public void setcheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public boolean isEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public Date getCreatetime() {
        return this.createtime;
    }

    public void setCreatetime(Date createtime) {
        this.createtime = createtime;
    }

    public Long getCreator() {
        return this.creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    public Date getModifytime() {
        return this.modifytime;
    }

    public void setModifytime(Date modifytime) {
        this.modifytime = modifytime;
    }

    public Long getModifor() {
        return this.modifor;
    }

    public void setModifor(Long modifor) {
        this.modifor = modifor;
    }

    public IValueSetMeta getMeta() {
        return this.meta;
    }

    public void setMeta(IValueSetMeta meta) {
        this.meta = meta;
    }

    public List<SingleLineMappingData> getDataCol() {
        return this.dataCol;
    }

    public void setDataCol(List<SingleLineMappingData> dataCol) {
        this.dataCol = dataCol;
    }

    public Set<Integer> getAddedSerialNums() {
        return this.addedSerialNums;
    }

    public void setAddedSerialNums(Set<Integer> addedSerialNums) {
        this.addedSerialNums = addedSerialNums;
    }

    public Set<Integer> getUpdatedSerialNums() {
        return this.updatedSerialNums;
    }

    public void setUpdatedSerialNums(Set<Integer> updatedSerialNums) {
        this.updatedSerialNums = updatedSerialNums;
    }

    public Set<Integer> getDeletedSerialNums() {
        return this.deletedSerialNums;
    }

    public void setDeletedSerialNums(Set<Integer> deletedSerialNums) {
        this.deletedSerialNums = deletedSerialNums;
    }

    public boolean isEdit() {
        return this.isEdit;
    }

    public void setEdit(boolean edit) {
        this.isEdit = edit;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    /**
     * Each entry is {database column, value}, kept in insertion order; for example "name" maps to
     * {"fname", name}. status is always written as "C", whatever the object holds.
     */
    public LinkedHashMap<String, Object[]> queryProps() {
        LinkedHashMap<String, Object[]> result = new LinkedHashMap(14);
        result.put("id", new Object[]{"fid", this.getId()});
        result.put("number", new Object[]{"fnumber", this.number});
        result.put("description", new Object[]{"fdescription", this.description});
        result.put("name", new Object[]{"fname", this.name});
        result.put("enable", new Object[]{"fenable", this.enable});
        result.put("createtime", new Object[]{"fcreatetime", this.createtime});
        result.put("creator", new Object[]{"fcreatorid", this.creator});
        result.put("modifor", new Object[]{"fmodifierid", this.modifor});
        result.put("modifytime", new Object[]{"fmodifytime", this.modifytime});
        // meta must be non-null here or this throws NullPointerException.
        result.put("meta", new Object[]{"fstrucid", this.meta.getId()});
        result.put("checkStatus", new Object[]{"fcheckstatus", this.checkStatus});
        result.put("status", new Object[]{"fstatus", "C"});
        result.put("org", new Object[]{"forgid", this.orgid});
        result.put("group", new Object[]{"fgroupid", this.group});
        return result;
    }
}
