/*
 * Base bean for form control settings: id, key, localized name, display index, hidden and preset
 * flags, and parent id. Each new instance takes a freshly generated string id from the database id
 * service, and setId can replace it.
 */
package kd.fi.v2.fah.formbuilder.fieldcfg;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;

/**
 * 表单控件配置基类：控件标识、编码、名称、顺序、是否隐藏、是否预置及所属父控件
 * （控件标识在创建时生成，如同 AdvConApCfg 为其子控件生成标识）
 */
public class BaseControllerApCfg {

    /**
     * The initializer runs for both constructors, so every instance takes one generated id, even
     * one whose id is later replaced through setId.
     */
    protected String id = DB.genStringIds("", 1)[0];
    protected String key;
    protected LocaleString name;
    protected int index;
    protected boolean hidden;
    protected boolean isPreset;
    protected String parentId;

    /**
     * Leaves parentId null; the other constructor sets it.
     */
    public BaseControllerApCfg() {
    }

    public BaseControllerApCfg(String parentId) {
        this.parentId = parentId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPreset() {
        return isPreset;
    }

    public void setPreset(boolean isPreset) {
        this.isPreset = isPreset;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
