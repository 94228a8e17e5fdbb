/*
 * Builds, edits and removes an entry grid block on a form: a collapsible panel holding a summary
 * panel, a toolbar with add-row and delete-row buttons, and a child panel containing the grid,
 * together with the grid's entry entity, its fields and its add/delete entry operations. The
 * constructor indexes the form's controls and the entity's items by key. addControlAp creates a
 * whole block and appends it to the control, entity-item and operation lists. updateControlAp
 * finds an existing block through the key maps and edits it, or falls back to addControlAp.
 * deleteControlAp removes objects by key from both the maps and the lists. Objects appended by
 * addControlAp are not put into the key maps, so the maps hold only what existed at construction.
 */
package kd.fi.v2.fah.formbuilder.builder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.dataentity.utils.Uuid16;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.SubEntryEntity;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.operation.EntryOpParameter;
import kd.bos.metadata.entity.operation.Operation;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.metadata.form.Margin;
import kd.bos.metadata.form.Style;
import kd.bos.metadata.form.container.AdvConAp;
import kd.bos.metadata.form.container.AdvConBarItemAp;
import kd.bos.metadata.form.container.AdvConChildPanelAp;
import kd.bos.metadata.form.container.AdvConSummaryPanelAp;
import kd.bos.metadata.form.container.AdvConToolbarAp;
import kd.bos.metadata.form.control.EntryAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.fi.v2.fah.formbuilder.containercfg.AdvConApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;

/**
 * 动态创建单据体的容器
 */
public class DynamicAdvContBuilder {
    /**
     * 表单控件集合
     */
    List<ControlAp<?>> ctrlAps;
    /**
     * 实体属性集合
     */
    List<EntityItem<?>> entityItems;

    /**
     * 操作集合
     */
    List<Operation> operations;

    /**
     * Form layout whose item list is read into ctrlAps during init.
     */
    private FormMetadata formMeta;

    /**
     * Entity metadata whose items become entityItems and whose root entity supplies the operations
     * list and the parent id of top-level entries.
     */
    private EntityMetadata entityMeta;

    /**
     * 表单控件Map
     */
    private Map<String, ControlAp<?>> ctrlApsMap = new HashMap<>(16);

    /**
     * 实体属性Map
     */
    private Map<String, EntityItem<?>> entityItemsMap = new HashMap<>(16);

    /**
     * The maps and lists are filled here, so every other method assumes construction has
     * completed.
     */
    public DynamicAdvContBuilder(FormMetadata formMeta, EntityMetadata entityMeta) {
        init(formMeta, entityMeta);
    }

    /**
     * When two items share a key, HashMap.put keeps the later one, so each map holds one object
     * per key.
     */
    private void init(FormMetadata formMeta, EntityMetadata entityMeta) {
        this.formMeta = formMeta;
        this.entityMeta = entityMeta;
        this.ctrlAps = this.formMeta.getItems();
        this.entityItems = this.entityMeta.getItems();

        for (ControlAp<?> ap : ctrlAps) {
            ctrlApsMap.put(ap.getKey(), ap);
        }

        for (EntityItem<?> item : entityItems) {
            entityItemsMap.put(item.getKey(), item);
        }

        // Only the root entity's operations are tracked; the entry operations created later are
        // appended to this same list.
        this.operations = entityMeta.getRootEntity().getOperations();
    }


    /**
     * 创建单据体的控件组
     *
     * @param cfg 单据体控件配置信息
     */
    protected void addControlAp(AdvConApCfg cfg) throws InvocationTargetException, IllegalAccessException {
        // 单据体控件创建
        List<ControlAp<?>> advConAps = createAdvConAp(cfg);
        // 分录信息
        EntryAp entryAp = createEntryAp(cfg, advConAps);

        // 单据体的字段控件
        List<BaseFieldApCfg> fieldCfgLi = cfg.getFieldCfgLi();
        // Field controls are parented to the grid control's id, so they render as columns of this
        // grid.
        List<EntryFieldAp> entryFieldAps = DynamicFormFieldBuilder.createEntryFieldAps(entryAp.getId(), fieldCfgLi);

        // 分录实体
        EntryEntity entryEntity = createEntryEntity(cfg, entryAp);
        // 字段实体
        List<Field<?>> fields = DynamicFormFieldBuilder.createFields(fieldCfgLi, entryEntity.getId());


        // The operation keys are the same config keys bound to the toolbar buttons, which links
        // each button to its operation.
        List<Operation> opList = createOperations(cfg, entryEntity);

        // 添加控件
        this.ctrlAps.addAll(advConAps);
        // Controls are appended in order: containers and buttons first, then the grid, then its
        // columns.
        this.ctrlAps.add(entryAp);
        this.ctrlAps.addAll(entryFieldAps);

        // 添加实体
        this.entityItems.add(entryEntity);
        // The entry entity is appended before its fields, keeping the parent ahead of its children
        // in the list.
        this.entityItems.addAll(fields);

        // 添加操作
        this.operations.addAll(opList);
    }

    /**
     * 创建单据体容器组
     */
    private List<ControlAp<?>> createAdvConAp(AdvConApCfg updateCfg) {
        // One block always yields six controls: the panel, summary panel, toolbar, child panel and
        // two buttons, which is why the list starts with capacity 6.
        List<ControlAp<?>> controlAps = new ArrayList<>(6);

        // line: 面板容器
        AdvConAp advConAp = new AdvConAp();
        advConAp.setId(updateCfg.getId());
        advConAp.setKey(updateCfg.getKey());
        advConAp.setName(updateCfg.getName());
        advConAp.setIndex(updateCfg.getIndex());
        // A non-null parentPanelId marks a nested grid; updateControlAp sets it to the parent
        // grid's container id. The block is then placed inside that container and cannot be
        // collapsed. Otherwise it sits under the config's parentId and can be collapsed.
        if (null != updateCfg.getParentPanelId()) {
            advConAp.setParentId(updateCfg.getParentPanelId());
            advConAp.setCollapsible(false);
        } else {
            advConAp.setParentId(updateCfg.getParentId());
            advConAp.setCollapsible(true);
        }
        // Grow and shrink of 0 keep the panel's size fixed inside its parent layout.
        advConAp.setGrow(0);
        advConAp.setShrink(0);
        advConAp.setBackColor("#ffffff");
        Margin margin = new Margin();
        margin.setTop("10px");
        Style style = new Style();
        style.setMargin(margin);
        advConAp.setStyle(style);
        advConAp.setHidden(updateCfg.isHidden());
        controlAps.add(advConAp);

        // sub: 汇总容器
        AdvConSummaryPanelAp summaryPanelAp = new AdvConSummaryPanelAp();
        // The summary panel is given no index, unlike the toolbar (1) and the child panel (2).
        summaryPanelAp.setId(updateCfg.getSummaryPanelId());
        summaryPanelAp.setKey(updateCfg.getSummaryPanelKey());
        summaryPanelAp.setName(updateCfg.getSummaryPanelName());
        summaryPanelAp.setParentId(advConAp.getId());
        controlAps.add(summaryPanelAp);

        // sub: 工具栏
        AdvConToolbarAp toolbarAp = new AdvConToolbarAp();
        toolbarAp.setId(updateCfg.getToolBarId());
        toolbarAp.setKey(updateCfg.getToolBarKey());
        toolbarAp.setName(updateCfg.getToolBarName());
        toolbarAp.setParentId(advConAp.getId());
        toolbarAp.setIndex(1);
        controlAps.add(toolbarAp);

        // sub: 子容器
        AdvConChildPanelAp childPanelAp = new AdvConChildPanelAp();
        childPanelAp.setId(updateCfg.getChildPanelId());
        childPanelAp.setKey(updateCfg.getChildPanelKey());
        childPanelAp.setName(updateCfg.getChildPanelName());
        childPanelAp.setParentId(advConAp.getId());
        childPanelAp.setIndex(2);
        // A column direction with stretch alignment lets the grid placed in this panel fill its
        // width.
        childPanelAp.setDirection("column");
        childPanelAp.setWrap(false);
        childPanelAp.setAlignItems("stretch");
        controlAps.add(childPanelAp);


        // sub: 工具栏按钮
        // 新增
        AdvConBarItemAp tbNew = new AdvConBarItemAp();
        tbNew.setId(updateCfg.getTbNewId());
        tbNew.setKey(updateCfg.getTbNewKey());
        tbNew.setName(new LocaleString(ResManager.loadKDString("增行", "DynamicAdvContBuilder_0", "fi-ai-common")));
        // The button invokes the operation whose key matches getAddEntryOpKey, which
        // createOperations registers.
        tbNew.setOperationKey(updateCfg.getAddEntryOpKey());
        tbNew.setParentId(toolbarAp.getId());
        // Both buttons receive index 0, so their relative order is not set by index.
        tbNew.setIndex(0);
        controlAps.add(tbNew);

        // 删除
        AdvConBarItemAp tbDel = new AdvConBarItemAp();
        tbDel.setId(updateCfg.getTbDelId());
        tbDel.setKey(updateCfg.getTbDelKey());
        tbDel.setName(new LocaleString(ResManager.loadKDString("删行", "DynamicAdvContBuilder_1", "fi-ai-common")));
        // Bound to the delete-entry operation key that createOperations registers.
        tbDel.setOperationKey(updateCfg.getDelEntryOpKey());
        tbDel.setParentId(toolbarAp.getId());
        tbDel.setIndex(0);
        controlAps.add(tbDel);
        return controlAps;
    }

    /**
     * 创建分录控件
     */
    private EntryAp createEntryAp(AdvConApCfg updateCfg, List<ControlAp<?>> advConAps) {
        // The grid shows row numbers and selection checkboxes and pages at 20 rows.
        EntryAp entryAp = new EntryAp();
        entryAp.setId(updateCfg.getEntryId());
        entryAp.setKey(updateCfg.getEntryKey());
        entryAp.setName(updateCfg.getEntryName());
        entryAp.setShowSeq(true);
        entryAp.setShowSelChexkbox(true);
        entryAp.setSplitPage(true);
        entryAp.setPageRow(20);

        // 父容器为子容器面板
        for (ControlAp<?> controAp : advConAps) {
            // The grid's parent becomes the last child panel in the list; createAdvConAp creates
            // exactly one, so this is that panel's id.
            if (controAp instanceof AdvConChildPanelAp) {
                entryAp.setParentId(controAp.getId());
            }
        }
        return entryAp;
    }

    /**
     * 创建分录实体
     */
    private EntryEntity createEntryEntity(AdvConApCfg updateCfg, EntryAp entryAp) {
        // An empty parent entry id yields an ordinary entry under the root entity. A non-empty one
        // yields a sub-entry whose parent and parent-entry ids are both that id.
        String parentEntryId = updateCfg.getParentEntryId();
        if (StringUtils.isEmpty(parentEntryId)) {

            EntryEntity entryEntity = new EntryEntity();
            setEntryEntityInfo(updateCfg, entryAp, entryEntity);
            entryEntity.setParentId(entityMeta.getRootEntity().getId());

            return entryEntity;
        } else {
            SubEntryEntity subEntryEntity = new SubEntryEntity();
            setEntryEntityInfo(updateCfg, entryAp, subEntryEntity);
            subEntryEntity.setParentId(parentEntryId);
            subEntryEntity.setParentEntryId(parentEntryId);

            return subEntryEntity;
        }
    }

    /**
     * 设置分录实体信息
     */
    private void setEntryEntityInfo(AdvConApCfg updateCfg, EntryAp entryAp, EntryEntity entryEntity) {
        // The entity takes the grid control's id, and the grid is then pointed back at it. After
        // this, entryAp.getEntryId() equals entryAp.getId(), which updateControlAp relies on when
        // adding fields to an existing grid.
        entryEntity.setId(entryAp.getId());
        entryAp.setEntryId(entryEntity.getId());
        entryEntity.setKey(entryAp.getKey());
        entryEntity.setName(entryAp.getName());
        // The table name comes from the config alone; key and name are copied from the grid
        // control.
        entryEntity.setTableName(updateCfg.getEntryTableName());
    }

    /**
     * 单据体操作
     */
    private List<Operation> createOperations(AdvConApCfg updateCfg, EntryEntity entryEntity) {
        List<Operation> opList = new ArrayList<>(2);
        // 新增
        Operation newEntry = new Operation();
        // A fresh random id is generated on every call, so operation ids differ each time a block
        // is built; the operations are found by key, not by id.
        newEntry.setId(Uuid16.create().toString());
        newEntry.setKey(updateCfg.getAddEntryOpKey());
        newEntry.setName(new LocaleString(ResManager.loadKDString("新增分录", "DynamicAdvContBuilder_2", "fi-ai-common")));
        // Both operations point their parameter at this entry's id, so the standard add/delete row
        // actions act on this grid.
        newEntry.setOperationType("newentry");
        EntryOpParameter newOpParam = new EntryOpParameter();
        newOpParam.setEntryId(entryEntity.getId());
        newEntry.setParameter(newOpParam);
        opList.add(newEntry);

        // 删除
        Operation deleteEntry = new Operation();
        deleteEntry.setId(Uuid16.create().toString());
        deleteEntry.setKey(updateCfg.getDelEntryOpKey());
        deleteEntry.setName(new LocaleString(ResManager.loadKDString("删除分录", "DynamicAdvContBuilder_3", "fi-ai-common")));
        deleteEntry.setOperationType("deleteentry");
        EntryOpParameter delOpParam = new EntryOpParameter();
        delOpParam.setEntryId(entryEntity.getId());
        deleteEntry.setParameter(delOpParam);
        opList.add(deleteEntry);

        return opList;
    }

    /**
     * 更新单据体控件
     */
    protected void updateControlAp(AdvConApCfg cfg) throws InvocationTargetException, IllegalAccessException {
        // 获取到单据体属性
        AdvConAp advConAp = (AdvConAp) ctrlApsMap.get(cfg.getKey());
        // The casts assume the container key maps to an AdvConAp and the entry key to an EntryAp.
        EntryAp entryAp = (EntryAp) ctrlApsMap.get(cfg.getEntryKey());
        // Only when both the container and the grid already exist is the block edited in place;
        // otherwise the whole block is created.
        if (advConAp != null && entryAp != null) {

            updateAdvConAp(cfg, advConAp, entryAp);

            List<BaseFieldApCfg> fieldCfgLi = cfg.getFieldCfgLi();

            // 挑选出来新建的字段
            List<BaseFieldApCfg> needAddFieldCfgLi = fieldCfgLi.stream().filter(p -> !ctrlApsMap.containsKey(p.getKey())).collect(Collectors.toList());

            // 为新建的字段创建控件和实体
            this.ctrlAps.addAll(DynamicFormFieldBuilder.createEntryFieldAps(entryAp.getId(), needAddFieldCfgLi));
            // New fields are parented to the grid's entry id, which equals the entity id set in
            // setEntryEntityInfo.
            this.entityItems.addAll(DynamicFormFieldBuilder.createFields(needAddFieldCfgLi, entryAp.getEntryId()));

            // 从配置中移除新建的字段
            fieldCfgLi.removeAll(needAddFieldCfgLi);

            // 留下来修改的字段进行修改
            DynamicFormFieldBuilder.updateEntryFieldAps(fieldCfgLi, ctrlApsMap);
            DynamicFormFieldBuilder.updateField(fieldCfgLi, entityItemsMap);
        } else {
            // 存在分录父子级关系，设置父分录id和父容器id
            String parentEntry = cfg.getParentEntryKey();
            // The parent grid's id becomes the sub-entry's parent, and the parent grid's own
            // container becomes the panel for the nested block. If the parent key is not found,
            // the config's parent ids are left as they are.
            if (StringUtils.isNotEmpty(parentEntry)) {
                EntryAp parent = (EntryAp) ctrlApsMap.get(parentEntry);
                if (null != parent) {
                    cfg.setParentEntryId(parent.getId());
                    cfg.setParentPanelId(parent.getParentId());
                }
            }
            // 新建
            addControlAp(cfg);
        }
    }

    /**
     * Only name, index and visibility are changed; ids, keys, styles and the toolbar are left as
     * built.
     */
    private void updateAdvConAp(AdvConApCfg updateCfg, AdvConAp advConAp, EntryAp entryAp) {
        advConAp.setName(updateCfg.getName());
        advConAp.setIndex(updateCfg.getIndex());
        advConAp.setHidden(updateCfg.isHidden());


        // The grid takes the container's name, not the config's entry name.
        entryAp.setName(updateCfg.getName());
    }

    /**
     * 删除单据体控件组
     */
    protected void deleteControlAp(AdvConApCfg updateCfg, Set<String> fieldKeys, boolean self) {

        // 移除
        for (String fieldKey : fieldKeys) {
            // Map.remove returns the removed object, which is then removed from the list by
            // equality; a key absent from the map yields null.
            ctrlAps.remove(ctrlApsMap.remove(fieldKey));

            // A field key is removed from both controls and entity items because a field's control
            // and entity share the key.
            entityItems.remove(entityItemsMap.remove(fieldKey));
        }

        // When self is false, only the listed fields are removed and the container block, grid and
        // operations stay.
        if (self) {
            // line: 面板容器
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getKey()));

            // sub: 汇总容器
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getSummaryPanelKey()));

            // sub: 工具栏
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getToolBarKey()));
            // 新增
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getTbNewKey()));
            // 删除
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getTbDelKey()));

            // sub: 子容器
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getChildPanelKey()));

            // 分录
            ctrlAps.remove(ctrlApsMap.remove(updateCfg.getEntryKey()));
            // The entry entity is stored under the grid's key, since setEntryEntityInfo copies
            // that key.
            entityItems.remove(entityItemsMap.remove(updateCfg.getEntryKey()));

            // 分录操作
            operations.removeIf(p -> p.getKey().equals(updateCfg.getAddEntryOpKey()) || p.getKey().equals(updateCfg.getDelEntryOpKey()));
        }

    }

}
