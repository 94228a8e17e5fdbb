/*
 * Mutable settings for building a form. They are the owning application id, fixed at construction,
 * plus the form number, localized name, table name, database route, form id and container
 * configurations keyed by string. getCurrentIsv is the one method that reads stored data: it loads
 * the application record to fetch its isv.
 */
package kd.fi.v2.fah.formbuilder;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;

/**
 * 动态表单配置：所属应用、表单编码、名称、表名、数据库路由、表单标识及各容器（分组）配置
 */
public class DynamicFormConfig {

    private final String bizAppId;
    private String formNumber;
    private String tableName;
    private LocaleString formName;
    private String dbRoute;
    private String formId;
    /**
     * LinkedHashMap keeps containers in insertion order, which is the order getContainers yields.
     * setContainerCfgs swaps in the caller's map, and that map's ordering then applies.
     */
    private Map<String, ContainerApCfg> containerCfgs = new LinkedHashMap<>();

    public DynamicFormConfig(String bizAppId) {
        this.bizAppId = bizAppId;
    }

    public String getBizAppId() {
        return bizAppId;
    }

    public String getFormNumber() {
        return formNumber;
    }

    public void setFormNumber(String formNumber) {
        this.formNumber = formNumber;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public LocaleString getFormName() {
        return formName;
    }

    public void setFormName(LocaleString formName) {
        this.formName = formName;
    }

    public String getDBRoute() {
        return dbRoute;
    }

    public void setDBRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Map<String, ContainerApCfg> getContainerCfgs() {
        // Returns the live map, so entries a caller adds or removes change this configuration.
        return containerCfgs;
    }

    public void setContainerCfgs(Map<String, ContainerApCfg> containerCfgs) {
        this.containerCfgs = containerCfgs;
    }

    public Collection<ContainerApCfg> getContainers() {
        // A view backed by the map, reflecting later additions and removals.
        return containerCfgs.values();
    }

    /**
     * 当前开发商：表单所属应用的开发商
     */
    public String getCurrentIsv() {
        // Loads the application record on every call, with no caching here. If no record is found
        // for bizAppId, the result is null.
        DynamicObject bizApp = BusinessDataServiceHelper.loadSingle(bizAppId, "bos_devportal_bizapp");
        return bizApp == null ? null : bizApp.getString("isv");
    }
}
