/*
 * Holds the ids, keys and display names for an advanced panel built from a summary panel, a
 * toolbar with add-row and delete-row buttons, a child panel and an entry, plus the entry's parent
 * and table settings. The constructor draws six fresh ids at once. setKey derives every part key
 * and both operation keys from one base key, and setName copies the name to the entry. Each name
 * getter returns a localized default when its field is null.
 */
package kd.fi.v2.fah.formbuilder.containercfg;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;

/**
 * 高级面板配置类
 */
public class AdvConApCfg extends ContainerApCfg {

    //高级面板——摘要面板
    private String summaryPanelId;
    private String summaryPanelKey;
    /**
     * Name fields stay null until set; the getter then builds a default text on each call without
     * storing it.
     */
    private LocaleString summaryPanelName = null;

    //高级面板——工具栏
    private String toolBarId;
    private String toolBarKey;
    private LocaleString toolBarName = null;

    //高级面板——工具栏——新增
    private String tbNewId;
    private String tbNewKey;
    private LocaleString tbNewName = null;

    //高级面板——工具栏——删除
    private String tbDelId;
    private String tbDelKey;
    private LocaleString tbDelName = null;

    //高级面板——子面板
    private String childPanelId;
    private String childPanelKey;
    private LocaleString childPanelName = null;

    //分录
    private String entryId;
    //分录上层分组
    private String parentPanelId;
    //父实体
    private String parentEntryId;
    private String parentEntryKey;
    //分录
    private String entryKey;
    private LocaleString entryName = null;

    //增行、删行操作key
    private String addEntryOpKey;
    private String delEntryOpKey;

    //分录表名
    private String entryTableName;

    public AdvConApCfg() {
        // Ids are drawn per instance at construction, so they exist before any key or name is set.
        initialize();
    }

    private void initialize() {
        //0-摘要面板、1-工具栏、2-增行、3-删行、4-子面板、5-分录
        String[] Ids = DB.genStringIds("", 6);
        this.summaryPanelId = Ids[0];
        this.toolBarId = Ids[1];
        this.tbNewId = Ids[2];
        this.tbDelId = Ids[3];
        this.childPanelId = Ids[4];
        this.entryId = Ids[5];
    }

    @Override
    public void setKey(String key) {
        // Example: key abc gives container key abc_ap, abc_sumy, abc_tb, abc_tb_n, abc_tb_d,
        // abc_child, entry key abc and operations abc_add and abc_del.
        super.setKey(key + "_ap");
        this.summaryPanelKey = key + "_sumy";
        this.toolBarKey = key + "_tb";
        this.tbNewKey = key + "_tb_n";
        this.tbDelKey = key + "_tb_d";
        this.childPanelKey = key + "_child";
        this.entryKey = key;
        // Calling setKey again overwrites operation keys set earlier through their setters, so
        // custom operation keys must be set after the key.
        this.addEntryOpKey = entryKey + "_add";
        this.delEntryOpKey = entryKey + "_del";
    }

    @Override
    public void setName(LocaleString name) {
        super.setName(name);
        //分录的名称默认与高级界面名称一致
        this.entryName = getName();
    }

    public String getSummaryPanelId() {
        return summaryPanelId;
    }

    public String getSummaryPanelKey() {
        return summaryPanelKey;
    }

    public LocaleString getSummaryPanelName() {
        // The default text is loaded by ResManager with a resource key and project; passing null
        // to the setter restores it.
        return null == this.summaryPanelName
                ? new LocaleString(ResManager.loadKDString("高级面板摘要容器", "AdvConApCfg_0", "fi-ai-common"))
                : this.summaryPanelName;
    }

    public void setSummaryPanelName(LocaleString summaryPanelName) {
        this.summaryPanelName = summaryPanelName;
    }

    public String getToolBarId() {
        return toolBarId;
    }

    public String getToolBarKey() {
        return toolBarKey;
    }

    public LocaleString getToolBarName() {
        return null == this.toolBarName ? new LocaleString(ResManager.loadKDString("高级面板工具栏", "AdvConApCfg_1", "fi-ai-common")) : this.toolBarName;
    }

    public void setToolBarName(LocaleString toolBarName) {
        this.toolBarName = toolBarName;
    }

    public String getTbNewId() {
        return tbNewId;
    }

    public String getTbNewKey() {
        return tbNewKey;
    }

    public LocaleString getTbNewName() {
        return null == this.tbNewName ? new LocaleString(ResManager.loadKDString("增行", "AdvConApCfg_2", "fi-ai-common")) : this.tbNewName;
    }

    public void setTbNewName(LocaleString tbNewName) {
        this.tbNewName = tbNewName;
    }

    public String getTbDelId() {
        return tbDelId;
    }

    public String getTbDelKey() {
        return tbDelKey;
    }

    public LocaleString getTbDelName() {
        return null == this.tbDelName ? new LocaleString(ResManager.loadKDString("删行", "AdvConApCfg_3", "fi-ai-common")) : this.tbDelName;
    }

    public void setTbDelName(LocaleString tbDelName) {
        this.tbDelName = tbDelName;
    }

    public String getChildPanelId() {
        return childPanelId;
    }

    public String getChildPanelKey() {
        return childPanelKey;
    }

    public LocaleString getChildPanelName() {
        return this.childPanelName == null ? new LocaleString(ResManager.loadKDString("高级面板子容器", "AdvConApCfg_4", "fi-ai-common")) : this.childPanelName;
    }

    public void setChildPanelName(LocaleString childPanelName) {
        this.childPanelName = childPanelName;
    }


    public String getEntryId() {
        return entryId;
    }

    public String getEntryKey() {
        return entryKey;
    }

    public LocaleString getEntryName() {
        // Stays on the default only when neither setName nor setEntryName gave a non-null value.
        return null == this.entryName ? new LocaleString(ResManager.loadKDString("单据体", "AdvConApCfg_5", "fi-ai-common")) : entryName;
    }

    public void setEntryName(LocaleString entryName) {
        this.entryName = entryName;
    }

    /**
     * No default; null until set.
     */
    public String getEntryTableName() {
        return entryTableName;
    }

    public void setEntryTableName(String entryTableName) {
        this.entryTableName = entryTableName;
    }

    public String getAddEntryOpKey() {
        return addEntryOpKey;
    }

    public void setAddEntryOpKey(String addEntryOpKey) {
        this.addEntryOpKey = addEntryOpKey;
    }

    public String getDelEntryOpKey() {
        return delEntryOpKey;
    }

    public void setDelEntryOpKey(String delEntryOpKey) {
        this.delEntryOpKey = delEntryOpKey;
    }

    /**
     * Parent entry and parent panel values are never derived from the key; they hold only what
     * callers set.
     */
    public String getParentEntryId() {
        return parentEntryId;
    }

    public void setParentEntryId(String parentEntryId) {
        this.parentEntryId = parentEntryId;
    }

    public String getParentEntryKey() {
        return parentEntryKey;
    }

    public void setParentEntryKey(String parentEntryKey) {
        this.parentEntryKey = parentEntryKey;
    }

    public String getParentPanelId() {
        return parentPanelId;
    }

    public void setParentPanelId(String parentPanelId) {
        this.parentPanelId = parentPanelId;
    }
}
