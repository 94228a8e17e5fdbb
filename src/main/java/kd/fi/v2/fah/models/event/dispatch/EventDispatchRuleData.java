/*
 * Holds one dispatch rule row identified by its ordered list of input parameter values, plus the
 * metadata needed to write it to a table. The key list is both the storage item key and the input
 * to a lazily cached hash. getBaseTemProps maps property keys to column names, and getValue reads
 * the field for each of the same keys, so both must change together when a column is added. The
 * date getters fall back to FahMappingConstant defaults when a date is unset.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import kd.bos.dataentity.utils.StringUtils;
import kd.fi.v2.fah.constant.FahMappingConstant;
import kd.fi.v2.fah.storage.IDataItemKey;
import kd.fi.v2.fah.utils.FastHashHelper;

public class EventDispatchRuleData  implements IDataItemKey<List<Object>>   {
    Long id;
    /**
     * Returned as the item key and hashed by getHashcode; setInParamKey does not clear a cached
     * hashcode, so set the key before the first hash is taken or reset it through
     * setHashcode(null).
     */
    List<Object> inParamKey;
    Long dispatchId;
    String valueZone;
    Long orgId;
    String status;
    private String changeType;

    Date effectDate;
    Date expireDate;
    /**
     * Primitive, so an unset serial number is 0 rather than null, and getValue returns it boxed as
     * an Integer.
     */
    int serialNumber;
    /**
     * Stays null until getHashcode computes it or setHashcode supplies it; once non-null it is
     * returned unchanged.
     */
    Long hashcode;
    Long dispGrp;
    // 用于标识当前策略对应的生成规则在集合对应的索引位置
    int targetEventRuleGrpIdx;
    String batchId;
    String enable;
    String needGenEvt;
    private EventGenRuleGrp eventGenRuleGrp;
    protected LinkedHashMap<String, Object[]> baseTemProps;

    public List<Object> getInParamKey() {
        return inParamKey;
    }

    public void setInParamKey(List<Object> inParamKey) {
        this.inParamKey = inParamKey;
    }

    public Long getDispatchId() {
        return dispatchId;
    }

    public void setDispatchId(Long dispatchId) {
        this.dispatchId = dispatchId;
    }

    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


    //未设置时返回默认生效日期
    public Date getEffectDate() {
        return effectDate == null ? FahMappingConstant.effectDate : effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public Date getExpireDate() {
        // Same fallback as the effect date, using the FahMappingConstant expire date when none is
        // set.
        return expireDate == null ? FahMappingConstant.expireDate : expireDate;
    }

    public Long getHashcode() {
        // A non-null key list, even an empty one, is hashed element by element through
        // FastHashHelper and cached. The second branch is therefore reached only when the key is
        // null and yields 0L.
        if (hashcode == null && inParamKey != null) {
            this.hashcode = FastHashHelper.getHashCode(getInParamKey().toArray(new Object[0]));
        } else if (hashcode == null && (inParamKey == null || inParamKey.isEmpty())) {
            hashcode = 0L;
        }
        return hashcode;
    }

    public void setHashcode(Long hashcode) {
        this.hashcode = hashcode;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
    }

    public Long getDispGrp() {
        return dispGrp;
    }

    public void setDispGrp(Long dispGrp) {
        this.dispGrp = dispGrp;
    }

    public String getChangeType() {
        return changeType;
    }

    public void setChangeType(String changeType) {
        this.changeType = changeType;
    }

    public int getTargetEventRuleGrpIdx() {
        return targetEventRuleGrpIdx;
    }

    public void setTargetEventRuleGrpIdx(int targetEventRuleGrpIdx) {
        this.targetEventRuleGrpIdx = targetEventRuleGrpIdx;
    }

    public EventGenRuleGrp getEventGenRuleGrp() {
        return eventGenRuleGrp;
    }

    public void setEventGenRuleGrp(EventGenRuleGrp eventGenRuleGrp) {
        this.eventGenRuleGrp = eventGenRuleGrp;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    @Override
    public List<Object> getItemKey() {
        // Returns the same list object that getHashcode hashes, so storage lookups need a list
        // with equal elements in the same order.
        return this.inParamKey;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getValueZone() {
        return valueZone;
    }

    public void setValueZone(String valueZone) {
        this.valueZone = valueZone;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getNeedGenEvt() {
        return needGenEvt;
    }

    public void setNeedGenEvt(String needGenEvt) {
        this.needGenEvt = needGenEvt;
    }
    public void setBaseTemProps(LinkedHashMap<String, Object[]> baseTemProps) {
        this.baseTemProps = baseTemProps;
    }


    public LinkedHashMap<String, Object[]> getBaseTemProps() {
        // Once built or set, the cached map is returned; a map given to setBaseTemProps replaces
        // these defaults entirely.
        if (baseTemProps != null) return baseTemProps;
        //属性键到表字段名的映射，首次调用时构建并缓存
        LinkedHashMap<String, Object[]> result = new LinkedHashMap<>(13);
        // Each value is a one-element array holding the column name, and LinkedHashMap keeps the
        // insertion order for callers that walk the columns.
        result.put("id", new Object[]{"fid"});
        result.put("dispatchid", new Object[]{"fdispatchid"});
        result.put("org", new Object[]{"forgid"});
        result.put("valuezone", new Object[]{"fvaluezone"});

        result.put("dispgrp", new Object[]{"fdispgrp"});
        result.put("hashcode", new Object[]{"fhashcode"});
        result.put("enable", new Object[]{"fenable"});
        result.put("need_gen_evt", new Object[]{"fneedgenevt"});
        result.put("effectdate", new Object[]{"feffectdate"});
        result.put("expiredate", new Object[]{"fexpiredate"});
        result.put("serialnumber", new Object[]{"fserialnumber"});

        result.put("status", new Object[]{"fstatus"});
        result.put("batchid", new Object[]{"fbatchid"});
        result.put("changetype", new Object[]{"fchangetype"});
        this.baseTemProps = result;
        return result;

    }
    public Object getValue(String param) {
        // Blank or unrecognised keys give null; keys match getBaseTemProps, e.g. "org" returns
        // orgId, which that map ties to column forgid.
        if (StringUtils.isBlank(param)) return null;
        Object result = null;
        switch (param) {
            case "id": result = this.id; break;
            case "dispatchid": result = this.dispatchId; break;
            case "org": result = this.orgId; break;
            case "valuezone": result = this.valueZone; break;
            case "dispgrp": result = this.dispGrp; break;
            // Goes through getHashcode so the hash is computed and cached on demand; a null key
            // list gives 0L here.
            case "hashcode": result = this.getHashcode(); break;
            case "enable": result = this.enable; break;
            case "need_gen_evt": result = this.needGenEvt; break;
            // Reads the raw field, not getEffectDate, so an unset date comes back as null here
            // instead of the default; expiredate below behaves the same.
            case "effectdate": result = this.effectDate; break;

            case "expiredate": result = this.expireDate; break;
            case "status": result = this.status; break;
            case "serialnumber": result = this.serialNumber; break;
            case "batchid": result = this.batchId; break;
            case "changetype": result = this.changeType; break;
            default: result = null;
        }
        return result;
    }
}
