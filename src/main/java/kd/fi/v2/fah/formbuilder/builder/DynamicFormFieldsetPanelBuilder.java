/*
 * Applies fieldset panel configurations to a form's control list and an entity's item list. It
 * creates new panels and fields, updates preset or existing ones in place, and removes fields and
 * groups by key. The constructor indexes both lists by key once. addControlAp and updateControlAp
 * read those indexes to find existing controls and pass field work to DynamicFormFieldBuilder,
 * while deleteField removes from lists and indexes together. updateControlAp falls back to
 * addControlAp when the panel key is not indexed.
 */
package kd.fi.v2.fah.formbuilder.builder;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.FieldsetPanelAp;
import kd.fi.v2.fah.formbuilder.containercfg.FieldsetPanelApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseControllerApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;

public class DynamicFormFieldsetPanelBuilder {
    private FormMetadata formMeta;
    private EntityMetadata entityMeta;
    /**
     * All adds and removes in this builder go straight to the lists returned by getItems.
     */
    List<ControlAp<?>> ctrlAps;
    List<EntityItem<?>> entityItems;
    /**
     * Built once in init; items appended later are not indexed, so lookups and the new-field check
     * see only items present at construction, less those deleteField removed.
     */
    private Map<String, ControlAp<?>> ctrlApsMap = new HashMap<>(16);
    private Map<String, EntityItem<?>> entityItemsMap = new HashMap<>(16);

    public DynamicFormFieldsetPanelBuilder(FormMetadata formMeta, EntityMetadata entityMeta) {
        init(formMeta, entityMeta);
    }

    private void init(FormMetadata formMeta, EntityMetadata entityMeta) {
        this.formMeta = formMeta;
        this.entityMeta = entityMeta;
        ctrlAps = this.formMeta.getItems();
        entityItems = this.entityMeta.getItems();
        for (ControlAp<?> ap : ctrlAps) {
            ctrlApsMap.put(ap.getKey(), ap);
        }
        for (EntityItem<?> item : entityItems) {
            entityItemsMap.put(item.getKey(), item);
        }
    }

    //新建分组,包含其下的字段
    protected void addControlAp(FieldsetPanelApCfg panelApCfg) throws InvocationTargetException, IllegalAccessException {
        List<BaseFieldApCfg> fieldCfgLi = panelApCfg.getFieldCfgLi();
        //分组是否为预制的
        if (panelApCfg.isPreset()) {
            // A preset panel must already exist under its key as a FieldsetPanelAp; only its name,
            // index and hidden flag change.
            ControlAp<?> panelAp = ctrlApsMap.get(panelApCfg.getKey());
            updateFieldsetPanelAp(panelApCfg, (FieldsetPanelAp) panelAp);
            List<BaseFieldApCfg> presetFieldCfgLi =
                fieldCfgLi.stream().filter(BaseControllerApCfg::isPreset).collect(Collectors.toList());
            DynamicFormFieldBuilder.updateFieldAps(presetFieldCfgLi, ctrlApsMap);
            // Dropping preset fields from the config's own list leaves only custom ones to create
            // below, so none is built twice; the caller's list changes.
            fieldCfgLi.removeAll(presetFieldCfgLi);
        } else  {
            //非预制分组
            ctrlAps.add(createFieldsetPanelAp(panelApCfg));
        }
        //自定义字段
        ctrlAps.addAll(DynamicFormFieldBuilder.createFieldAps(fieldCfgLi, panelApCfg.getId()));
        entityItems.addAll(DynamicFormFieldBuilder.createFields(fieldCfgLi));
    }

    /**
     * 更新分组、新增字段
     */
    protected void updateControlAp(FieldsetPanelApCfg panelApCfg) throws InvocationTargetException, IllegalAccessException {
        //更新分组字段
        FieldsetPanelAp panelAp = (FieldsetPanelAp) ctrlApsMap.get(panelApCfg.getKey());
        // An unknown panel key means a new group, so the add path handles it.
        if (panelAp == null) {
            addControlAp(panelApCfg);
            return;
        }
        updateFieldsetPanelAp(panelApCfg, panelAp);
        //更新字段
        List<BaseFieldApCfg> fieldCfgLi = panelApCfg.getFieldCfgLi();
        //需要新增的字段
        Set<String> ctrlApKeys = ctrlApsMap.keySet();
        // A field is new when its key is absent from the control index, e.g. with only f1 indexed,
        // configs f1 and f2 put f2 here.
        List<BaseFieldApCfg> needAddFieldCfgLi =
            fieldCfgLi.stream().filter(p -> !ctrlApKeys.contains(p.getKey())).collect(Collectors.toList());
        //批量追加新增的字段
        ctrlAps.addAll(DynamicFormFieldBuilder.createFieldAps(needAddFieldCfgLi, panelAp.getId()));
        entityItems.addAll(DynamicFormFieldBuilder.createFields(needAddFieldCfgLi));
        //剔除上述字段后需要局部更新的字段
        fieldCfgLi.removeAll(needAddFieldCfgLi);
        //更新字段
        DynamicFormFieldBuilder.updateFieldAps(fieldCfgLi, ctrlApsMap);
        DynamicFormFieldBuilder.updateField(fieldCfgLi, entityItemsMap);
    }

    //删除字段
    protected void deleteField(String groupKey, Set<String> fieldKeys, boolean deleteGroup) {
        for (String fieldKey : fieldKeys){
            // Map.remove returns the removed item for List.remove; a key not indexed yields null
            // and no real item leaves the list.
            this.ctrlAps.remove(this.ctrlApsMap.remove(fieldKey));
            this.entityItems.remove(this.entityItemsMap.remove(fieldKey));
        }
        // The group has a control but no entity item; its fields not named in fieldKeys remain.
        if (deleteGroup) {
            this.ctrlAps.remove(this.ctrlApsMap.remove(groupKey));
        }
    }

    //创建分组
    private FieldsetPanelAp createFieldsetPanelAp(FieldsetPanelApCfg panelApCfg) {
        //创建分组
        FieldsetPanelAp panel = new FieldsetPanelAp();
        panel.setId(panelApCfg.getId());
        panel.setKey(panelApCfg.getKey());
        panel.setName(panelApCfg.getName());
        panel.setParentId(panelApCfg.getParentId());
        panel.setIndex(panelApCfg.getIndex());
        // Layout is fixed for every created panel: collapsible, set background, 10px top margin,
        // no grow or shrink.
        panel.setCollapsible(true);
        panel.setBackColor("#ffffff");
        Margin margin = new Margin();
        margin.setTop("10px");
        Style style = new Style();
        style.setMargin(margin);
        panel.setStyle(style);
        panel.setGrow(0);
        panel.setShrink(0);
        panel.setHidden(panelApCfg.isHidden());
        return panel;
    }

    /**
     * 修改分组
     */
    private void updateFieldsetPanelAp(FieldsetPanelApCfg panelApCfg, FieldsetPanelAp panelAp) {
        //修改分组配置
        panelAp.setName(panelApCfg.getName());
        panelAp.setIndex(panelApCfg.getIndex());
        panelAp.setHidden(panelApCfg.isHidden());
    }

}
