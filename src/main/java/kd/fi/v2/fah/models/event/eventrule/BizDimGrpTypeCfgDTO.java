/*
 * Models a dimension group type as a String-keyed collection of BizDimGrpItemDTO, with a reserved
 * flag, a master id, an enable flag and a list of per-organization custom configurations.
 * buildCustOrgLookupIdx flattens that list into a map from organization id to the configuration
 * that covers it. getCustOrgLookupIdx builds this map lazily on first use. The map is not
 * refreshed when the list is replaced, so code that changes customCfgDTOS must call
 * buildCustOrgLookupIdx again.
 */
package kd.fi.v2.fah.models.event.eventrule;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

public class BizDimGrpTypeCfgDTO extends BaseModelCollection<String, BizDimGrpItemDTO> {

    //是否系统保留
    protected boolean sysReserved;
    protected Long masterId;

    /**
     * A Boolean wrapper, so it can be null when unset, unlike sysReserved, which defaults to
     * false.
     */
    private Boolean enable;

    protected List<BizDimTypeCustomCfgDTO> customCfgDTOS;

    /**
     * Transient cache derived entirely from customCfgDTOS; it can be rebuilt at any time from that
     * list.
     */
    protected transient Map<Long, BizDimTypeCustomCfgDTO> custOrgLookupIdx;

    public BizDimGrpTypeCfgDTO() {
    }

    public BizDimGrpTypeCfgDTO(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    public String toString() {
        return "BizDimGrpTypeCfgDTO{" +
                "id=" + id +
                ", number='" + number + '\'' +
                ", name='" + name + '\'' +
                ", sysReserved=" + sysReserved +
                ", masterId=" + masterId +
                ", customCfgDTOS=" + customCfgDTOS +
                ", custOrgLookupIdx=" + custOrgLookupIdx +
                ", collections=" + collections +
                ", description='" + description + '\'' +
                '}';
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public void buildCustOrgLookupIdx() {
        // An existing map is cleared and reused rather than replaced, so references already handed
        // out see the rebuilt contents.
        if (custOrgLookupIdx == null) {
            custOrgLookupIdx = new HashMap<>(16);
        } else {
            custOrgLookupIdx.clear();
        }
        // A null or empty list leaves an empty map rather than null, so the getter does not
        // rebuild it on every call.
        if (customCfgDTOS == null || customCfgDTOS.isEmpty()) {
            return;
        }
        // If two configurations list the same organization, the later one in list order wins. For
        // example, A with {1, 2} followed by B with {2} maps 1 to A and 2 to B.
        for (BizDimTypeCustomCfgDTO customCfgDTO : customCfgDTOS) {
            if (customCfgDTO == null || customCfgDTO.getMatchOrgIds() == null) {
                continue;
            }
            // Configurations with null matchOrgIds were skipped above, so this loop never iterates
            // a null set.
            for (Long orgId : customCfgDTO.matchOrgIds) {
                this.custOrgLookupIdx.put(orgId, customCfgDTO);
            }
        }
    }


    public boolean isSysReserved() {
        return sysReserved;
    }

    public void setSysReserved(boolean sysReserved) {
        this.sysReserved = sysReserved;
    }

    public Long getMasterId() {
        return masterId;
    }

    public void setMasterId(Long masterId) {
        this.masterId = masterId;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public List<BizDimTypeCustomCfgDTO> getCustomCfgDTOS() {
        return customCfgDTOS;
    }

    /**
     * Replacing the list does not touch custOrgLookupIdx; the old mapping stays until
     * buildCustOrgLookupIdx runs.
     */
    public void setCustomCfgDTOS(List<BizDimTypeCustomCfgDTO> customCfgDTOS) {
        this.customCfgDTOS = customCfgDTOS;
    }

    /**
     * Builds only when the map is null, so after setCustomCfgDTOS this can return a stale mapping.
     */
    public Map<Long, BizDimTypeCustomCfgDTO> getCustOrgLookupIdx() {
        if (null == this.custOrgLookupIdx) {
            this.buildCustOrgLookupIdx();
        }
        return custOrgLookupIdx;
    }
}
