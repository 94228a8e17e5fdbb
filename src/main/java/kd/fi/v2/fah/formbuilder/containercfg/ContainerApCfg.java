/*
 * Base configuration for containers, holding the field configs to build and those to delete. The
 * no-argument constructor passes a fixed parent id to the base class.
 */
package kd.fi.v2.fah.formbuilder.containercfg;

import java.util.List;

import kd.fi.v2.fah.formbuilder.fieldcfg.BaseControllerApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;

public class ContainerApCfg extends BaseControllerApCfg{

    private List<BaseFieldApCfg> fieldCfgLi;
    private List<BaseFieldApCfg> delFieldCfgLi;

    public ContainerApCfg() {
        this("a86lFs0z24");
    }

    public ContainerApCfg(String parentId) {
        super(parentId);
    }

    /**
     * Returns the stored list itself; the panel builder streams it and removes entries from it, so
     * it must be set first.
     */
    public List<BaseFieldApCfg> getFieldCfgLi() {
        return fieldCfgLi;
    }

    public void setFieldCfgLi(List<BaseFieldApCfg> fieldCfgLi) {
        this.fieldCfgLi = fieldCfgLi;
    }

    public List<BaseFieldApCfg> getDelFieldCfgLi() {
        return delFieldCfgLi;
    }

    public void setDelFieldCfgLi(List<BaseFieldApCfg> delFieldCfgLi) {
        this.delFieldCfgLi = delFieldCfgLi;
    }
}
