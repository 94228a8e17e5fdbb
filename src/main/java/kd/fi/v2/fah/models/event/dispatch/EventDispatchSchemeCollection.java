/*
 * Cached configuration for one source bill type, keyed by that type, holding a map from org ids to
 * dispatch scheme ids. Validation reports a localized error through the supplied consumer and
 * returns 1 when the org value source is empty or the map is null or empty. Otherwise it returns 0
 * and the consumer is not called.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.dataentity.resource.ResManager;
import kd.fi.v2.fah.models.common.IFahConfigurationCacheModel;
import kd.fi.v2.fah.utils.StringUtils;

public class EventDispatchSchemeCollection implements IFahConfigurationCacheModel<String> {


    private String srcBillType;
    private String billOrgValueSource;
    private String primaryKey;
    private Map<Long, Long> orgToDispatchScheme;


    @Override
    public int doModelValidation(BiFunction<String, Object, Boolean> errorConsumer, Object... params) {
        // All three failures share one message, and the Boolean returned by the consumer does not
        // change the result.
        if (StringUtils.isEmpty(this.billOrgValueSource) || null == orgToDispatchScheme || orgToDispatchScheme.isEmpty()) {
            // The text is loaded by key EventDispatchSchemeCollection_1 from the fi-ai-common
            // resource, so it follows the current locale.
            String msg = ResManager.loadKDString("单据未配置分流规则，或分流规则被禁用，或未配置组织取值字段。",
                    "EventDispatchSchemeCollection_1", "fi-ai-common");
            errorConsumer.apply(msg, this);
            return 1;
        }
        return 0;
    }

    @Override
    public String getItemKey() {
        return srcBillType;
    }

    public String getSrcBillType() {
        return srcBillType;
    }

    public void setSrcBillType(String srcBillType) {
        this.srcBillType = srcBillType;
    }

    public String getBillOrgValueSource() {
        return billOrgValueSource;
    }

    public void setBillOrgValueSource(String billOrgValueSource) {
        this.billOrgValueSource = billOrgValueSource;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public Map<Long, Long> getOrgToDispatchScheme() {
        return orgToDispatchScheme;
    }

    public void setOrgToDispatchScheme(Map<Long, Long> orgToDispatchScheme) {
        this.orgToDispatchScheme = orgToDispatchScheme;
    }
}
