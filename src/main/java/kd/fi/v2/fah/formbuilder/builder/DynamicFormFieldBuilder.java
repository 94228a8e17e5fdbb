/*
 * Turns BaseFieldApCfg descriptions into platform form metadata. It makes entity Field objects
 * reflectively from each config's field class, sets their id, key, field name and name, and then
 * copies every feature onto them as a bean property by name. It also builds FieldAp and
 * EntryFieldAp layout controls, and update methods copy config values onto existing fields or
 * controls looked up by key. Overloads that take a callback stop as soon as it returns false; the
 * list-returning overloads add every result, since List.add returns true.
 */
package kd.fi.v2.fah.formbuilder.builder;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.form.ControlAp;
import kd.bos.metadata.form.control.EntryFieldAp;
import kd.bos.metadata.form.control.FieldAp;
import kd.bos.orm.util.CollectionUtils;
import kd.fi.bd.util.bean.IDataBeanUtil;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.constant.enums.formbuilder.FeatureFormFieldsEnum;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.ListContainerFieldApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.CustomFormFieldPropCfg;
import kd.fi.v2.fah.storage.impl.FormFieldFeatureCollection;

/**
 * 创建所有类型的动态表单字段
 *
 * @see Field
 * @see FieldAp
 * @see EntryFieldAp
 */
public class DynamicFormFieldBuilder {
    /**
     * Used only by updateField, which logs each failed property write and carries on.
     */
    private final static Log logger = LogFactory.getLog(DynamicFormFieldBuilder.class);

    /**
     * Null arguments make this return without doing anything, and null configs are skipped.
     * Reflection exceptions from creating a field or setting a feature propagate and leave the
     * remaining configs unprocessed.
     */
    public static void createFields(Collection<BaseFieldApCfg> fieldConfigs,
                                    BiFunction<BaseFieldApCfg, Field<?>, Boolean> customizedFunction)
            throws InvocationTargetException, IllegalAccessException {
        if (fieldConfigs == null || customizedFunction == null) {
            return;
        }
        for (BaseFieldApCfg fieldCfg : fieldConfigs) {
            if (fieldCfg == null) {
                continue;
            }
            // The field class is instantiated with an empty argument array.
            Field<?> fieldController = (Field<?>) IDataBeanUtil.getClassNewInstance(fieldCfg.getFieldType().getFieldClass(), new Object[0]);
            // Common properties are set before the features, so a feature with the same property
            // name overwrites them.
            setFieldCommonProps(fieldCfg, fieldController, true);
            setFieldFeatures(fieldCfg, fieldController);
            if (fieldCfg.isContainerField() && fieldCfg instanceof ListContainerFieldApCfg) {
                setContainerFieldFeatures((ListContainerFieldApCfg) fieldCfg, fieldController);
            }
            // A false result from the callback ends the loop, and the remaining configs get no
            // field.
            if (!customizedFunction.apply(fieldCfg, fieldController)) {
                break;
            }
        }
    }

    /**
     * A null parentControllerId leaves each field's parent id untouched. The result is a mutable
     * LinkedList in the order of the configs.
     */
    public static List<Field<?>> createFields(Collection<BaseFieldApCfg> fieldConfigs, String parentControllerId) throws InvocationTargetException, IllegalAccessException {
        if (fieldConfigs == null) {
            return Collections.emptyList();
        }
        final boolean needAddParentId = parentControllerId != null;
        final List<Field<?>> fields = new LinkedList<>();
        createFields(fieldConfigs, (config, fieldController) -> {
            if (needAddParentId) {
                fieldController.setParentId(parentControllerId);
            }
            return fields.add(fieldController);
        });
        return fields;
    }

    public static List<Field<?>> createFields(Collection<BaseFieldApCfg> fieldConfigs) throws InvocationTargetException, IllegalAccessException {
        if (fieldConfigs == null) {
            return Collections.emptyList();
        }
        final List<Field<?>> fields = new LinkedList<>();
        createFields(fieldConfigs, (config, fieldController) -> fields.add(fieldController));
        return fields;
    }

    /**
     * Control id and field id both take the config id, the same id setFieldCommonProps gives the
     * entity field, which links control and field. Empty input returns a new mutable list.
     */
    public static List<FieldAp> createFieldAps(List<BaseFieldApCfg> fieldCfgLi, String parentId) {
        if (CollectionUtils.isEmpty(fieldCfgLi)) {
            return new ArrayList<>(0);
        }
        final List<FieldAp> fieldAps = new ArrayList<>(fieldCfgLi.size());
        for (BaseFieldApCfg fieldApCfg : fieldCfgLi) {
            FieldAp fieldAp = new FieldAp();
            fieldAp.setId(fieldApCfg.getId());
            fieldAp.setFieldId(fieldApCfg.getId());
            fieldAp.setKey(fieldApCfg.getKey());
            fieldAp.setParentId(parentId);
            setFieldApCommonProps(fieldAp, fieldApCfg);
            fieldAps.add(fieldAp);
        }
        return fieldAps;
    }

    /**
     * Controls are looked up by config key, and keys with no control are skipped. Each entry found
     * must be a FieldAp for the cast to hold. Only the display properties are refreshed; id, key
     * and parent stay as they are.
     */
    public static void updateFieldAps(List<BaseFieldApCfg> fieldCfgLi, Map<String, ControlAp<?>> ctrlApsMap) {
        if (CollectionUtils.isEmpty(fieldCfgLi)) {
            return;
        }
        for (BaseFieldApCfg fieldApCfg : fieldCfgLi) {
            FieldAp fieldAp = (FieldAp) ctrlApsMap.get(fieldApCfg.getKey());
            if (fieldAp == null) {
                continue;
            }
            setFieldApCommonProps(fieldAp, fieldApCfg);
        }
    }

    /**
     * With asNewInstance false only the name is refreshed. A new instance also gets its field name
     * from the key with an "f" prefix, so key "amount" becomes "famount".
     */
    public static boolean setFieldCommonProps(BaseFieldApCfg fieldCfg, Field<?> field, boolean asNewInstance) {
        if (fieldCfg == null || field == null) {
            return false;
        }
        if (asNewInstance) {
            field.setId(fieldCfg.getId());
            field.setKey(fieldCfg.getKey());
            field.setFieldName("f" + fieldCfg.getKey());
        }
        field.setName(fieldCfg.getName());
        return true;
    }

    /**
     * The bean property named by getContainerPropName receives the config's item list.
     */
    public static boolean setContainerFieldFeatures(ListContainerFieldApCfg featureFieldApCfg, Field<?> field) throws InvocationTargetException, IllegalAccessException {
        if (featureFieldApCfg == null || field == null) {
            return false;
        }
        IDataBeanUtil.getInstance().setProperty(field, featureFieldApCfg.getContainerPropName(), featureFieldApCfg.getItems());
        return true;
    }

    /**
     * Returns false when there is nothing to apply. Unlike in updateField, a failed property write
     * here propagates to the caller.
     */
    public static boolean setFieldFeatures(BaseFieldApCfg featureFieldApCfg, Field<?> field) throws InvocationTargetException, IllegalAccessException {
        if (featureFieldApCfg == null || field == null || !featureFieldApCfg.hasFeatures()) {
            return false;
        }
        IDataBeanUtil beanUtil = IDataBeanUtil.getInstance();
        for (CustomFormFieldPropCfg fieldFeatureInfo : featureFieldApCfg.getFeatures()) {
            if (fieldFeatureInfo == null) {
                continue;
            }
            beanUtil.setProperty(field, fieldFeatureInfo.getFeatureName(), fieldFeatureInfo.getFeatureValue());
        }
        return true;
    }

    /**
     * The control's fieldId is copied from its own id, which is the config id, matching the entity
     * field id.
     */
    public static void createEntryFieldAps(String entryApId, Collection<BaseFieldApCfg> fieldApCfgs,
                                           BiFunction<BaseFieldApCfg, EntryFieldAp, Boolean> entryFieldProcFunc) {
        if (fieldApCfgs == null || entryFieldProcFunc == null) {
            return;
        }
        for (BaseFieldApCfg fieldApCfg : fieldApCfgs) {
            EntryFieldAp fieldAp = new EntryFieldAp();
            fieldAp.setId(fieldApCfg.getId());
            fieldAp.setFieldId(fieldAp.getId());
            fieldAp.setKey(fieldApCfg.getKey());
            fieldAp.setParentId(entryApId);
            setFieldApCommonProps(fieldAp, fieldApCfg);
            if (!entryFieldProcFunc.apply(fieldApCfg, fieldAp)) {
                break;
            }
        }
    }

    /**
     * Empty or null input returns the immutable Collections.emptyList(), while other input returns
     * a mutable ArrayList, so callers must not add to an empty result.
     */
    public static List<EntryFieldAp> createEntryFieldAps(String entryApId,
                                                         Collection<BaseFieldApCfg> fieldApCfgs) {
        if (fieldApCfgs == null || fieldApCfgs.isEmpty()) {
            return Collections.emptyList();
        }
        final List<EntryFieldAp> entryFieldAps = new ArrayList<>(fieldApCfgs.size());
        createEntryFieldAps(entryApId, fieldApCfgs, (cfg, field) -> entryFieldAps.add(field));
        return entryFieldAps;
    }

    /**
     * Each feature is written separately and failures are only logged, so one bad property does
     * not stop the others or later fields. Configs whose key matches no entity item are skipped.
     */
    public static void updateField(List<BaseFieldApCfg> fieldCfgLi, Map<String, EntityItem<?>> entityItemsMap) {
        IDataBeanUtil beanUtil = IDataBeanUtil.getInstance();
        for (BaseFieldApCfg fieldCfg : fieldCfgLi) {
            EntityItem<?> field = entityItemsMap.get(fieldCfg.getKey());
            if (null != field) {
                for (CustomFormFieldPropCfg feature : fieldCfg.getFeatures()) {
                    try {
                        beanUtil.setProperty(field, feature.getFeatureName(), feature.getFeatureValue());
                    }catch (Exception e){
                        logger.error(e);
                    }
                }
            }
        }
    }

    /**
     * Works like updateFieldAps, but each matched control must be an EntryFieldAp.
     */
    public static void updateEntryFieldAps(List<BaseFieldApCfg> fieldCfgs, Map<String, ControlAp<?>> ctrlApsMap) {
        if (CollectionUtils.isEmpty(fieldCfgs)) {
            return;
        }
        for (BaseFieldApCfg fieldApCfg : fieldCfgs) {
            EntryFieldAp fieldAp = (EntryFieldAp) ctrlApsMap.get(fieldApCfg.getKey());
            if (fieldAp == null) {
                continue;
            }
            setFieldApCommonProps(fieldAp, fieldApCfg);
        }
    }

    /**
     * Text is always left-aligned. Date-time fields also take their display format from the
     * DATEFORMAT feature, whose value must be a String, looked up by its number.
     */
    private static void setFieldApCommonProps(FieldAp fieldAp, BaseFieldApCfg fieldApCfg) {
        fieldAp.setName(fieldApCfg.getName());
        fieldAp.setIndex(fieldApCfg.getIndex());
        fieldAp.setVisible(fieldApCfg.getVisible());
        fieldAp.setLock(fieldApCfg.getLock());
        fieldAp.setHidden(fieldApCfg.isHidden());
        fieldAp.setTextAlign("left");
        if (fieldApCfg.getFieldType() == FeatureFormFieldsEnum.DateTimeFieldApCfg){
            FormFieldFeatureCollection features = fieldApCfg.getFeatures();
            if (null != features){
                CustomFormFieldPropCfg fieldPropCfg = (CustomFormFieldPropCfg) features.get(FieldPropEnum.DATEFORMAT.getNumber());
                if (null != fieldPropCfg){
                    fieldAp.setDisplayFormatString((String) fieldPropCfg.getFeatureValue());
                }
            }
        }
    }

}
