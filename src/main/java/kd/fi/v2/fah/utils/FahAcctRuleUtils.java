/*
 * Turns field keys of a rule's source entity into display names and property metadata, and builds
 * the dynamic extract value set that a rule stores for one field. A dotted key is resolved one
 * segment at a time in the current entity type. When a segment is a base data property, the next
 * segment is looked up in that base data entity's type, so "customer.name" reads name from the
 * customer entity. Display names use their locale value and are joined with dots.
 */
package kd.fi.v2.fah.utils;

import java.util.Collections;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.SubEntryType;
import kd.bos.entity.property.BasedataProp;
import kd.bos.servicehelper.DBServiceHelper;
import kd.fi.v2.fah.constant.enums.ExtractTypeEnum;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldCfg;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSet;
import kd.fi.v2.fah.models.event.eventrule.DynamicExtractFieldValueSetData;

public class FahAcctRuleUtils {

    /**
     * 获取字段的全称,输出时带上了。父级字段或单据头字段的名称
     */
    public static String getFieldLongName(String number, MainEntityType mainEntityType) {
        // Without metadata nothing can be resolved, so null is returned instead of a name.
        if (mainEntityType == null){
            return null;
        }
         StringBuilder name = new StringBuilder();
         // An unknown plain key yields an empty string, while an unknown first segment of a dotted
         // key yields null.
         if (!number.contains(".")){
             IDataEntityProperty prop = mainEntityType.findProperty(number);
             if (prop != null) {
                 IDataEntityType entry = prop.getParent();
                 // A sub-entry field gets three parts, "Entry.SubEntry.Field". An entry field gets
                 // "Entry.Field", and a header field gets only its own name.
                 if (entry instanceof SubEntryType){
                     name.append(entry.getParent().getDisplayName().getLocaleValue())
                             .append(".")
                             .append(entry.getDisplayName().getLocaleValue())
                             .append(".")
                             .append(prop.getDisplayName().getLocaleValue());
                 } else if (entry instanceof EntryType){
                     name.append(entry.getDisplayName().getLocaleValue())
                             .append(".")
                             .append(prop.getDisplayName().getLocaleValue());
                 } else{
                     name.append(prop.getDisplayName().getLocaleValue());
                 }

             }
         } else{
             String[] split = number.split("\\.");
             // Only the first segment sets the entry prefix, since later segments belong to the
             // base data entity reached through it.
             IDataEntityProperty firstProp = mainEntityType.findProperty(split[0]);
             if (firstProp == null){
                 return null;
             }
             IDataEntityType entry = firstProp.getParent();
             if (entry instanceof SubEntryType){
                 name.append(entry.getParent().getDisplayName().getLocaleValue())
                         .append(".")
                         .append(entry.getDisplayName().getLocaleValue())
                         .append(".");
             } else if (entry instanceof EntryType){
                 name.append( entry.getDisplayName().getLocaleValue())
                         .append(".");
             }
             // Each segment, the first included, adds its display name and a dot. Segments not
             // found in the current entity type are skipped instead of failing.
             for (String s: split) {
                 IDataEntityProperty property = mainEntityType.findProperty(s);
                 if (property != null){
                     // Reassigning the parameter makes the next segment resolve inside the
                     // referenced base data entity. The caller's own reference is not affected.
                     if (property instanceof BasedataProp){
                         mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp)property).getBaseEntityId());
                     }
                         name.append(property.getDisplayName().getLocaleValue())
                                 .append(".");
                 }
             }
             // Removes the trailing dot left by the last appended segment.
             name.deleteCharAt(name.lastIndexOf("."));
         }
         return name.toString();
    }

    /**
     * 获取字段的属性，并把包含的单据头字段的类型标识出来
     *
     * @param number 字段名称
     * @return 数组，[0]代表该字段是否是父级字段或者单据头字段,[1]代表该字段的类型
     */
    public static Object[] getFieldProp(String number, MainEntityType mainEntityType) {
        // Slot 0 holds a flag and slot 1 the resolved property. A null return means the key could
        // not be resolved.
        Object[] returnData = new Object[2];
        if (mainEntityType == null) {
            return null;
        }
        if (!number.contains(".")) {
            IDataEntityProperty prop = mainEntityType.findProperty(number);
            if (prop != null) {
                returnData[0] = true;
                returnData[1] = prop;
                return returnData;
            }
            return null;
        } else {
            IDataEntityProperty property = null;
            // Starts true and turns false once any segment, the last included, is a base data
            // property. For example, "customer.name" gives false when customer is base data.
            returnData[0] = true;
            String[] split = number.split("\\.");
            for (String s : split) {
                property = mainEntityType.findProperty(s);
                if (property == null) {
                    // Any segment missing from the current entity type makes the whole path
                    // unresolvable.
                    return null;
                }
                if (property instanceof BasedataProp) {
                    returnData[0] = false;
                    mainEntityType = EntityMetadataCache.getDataEntityType(((BasedataProp) property).getBaseEntityId());
                }
            }
            // Holds the last segment's property, looked up in whichever entity the path reached.
            returnData[1] = property;
            return returnData;
        }
    }


    /**
     * 构造基础动态取值范围字段配置表数据
     */
    public static DynamicExtractFieldValueSetData getFieldValueCfg(MainEntityType mainEntityType,
                                                                   String propNumber, Long ruleId, ExtractTypeEnum extractTypeEnum, Object constantValue, String sourcePage, String sourceField) {
        // One value set with branch sequence 0 becomes the single, non-multi branch of the
        // returned data, and its id doubles as the branch id.
        DynamicExtractFieldValueSet fieldValue = new DynamicExtractFieldValueSet();
        fieldValue.setBranchSeq(0);
        // Draws one new id from the value set table's id sequence.
        long valueId = DBServiceHelper.genLongIds("t_fah_dynextfld_valset", 1)[0];
        fieldValue.setId(valueId);
        fieldValue.setRuleId(ruleId);
        fieldValue.setGetValueType(extractTypeEnum);
        DynamicExtractFieldCfg extractFieldCfg = ExtractFieldUtils.loadDynamicExtractFieldCfg(sourcePage, sourceField);
        fieldValue.setDynExtFieldCfg(extractFieldCfg);
        // Stores the property key as text with a one-level "Entry.Field" display name. A key not
        // found on the main entity makes the whole result null.
        if (extractTypeEnum == ExtractTypeEnum.SOURCE_FIELD) {
            IDataEntityProperty prop = mainEntityType.findProperty(propNumber);
            if (prop  == null){
                return null;
            }
            StringBuilder longName = new StringBuilder();
            if (prop.getParent() instanceof EntryType) {
                longName.append(prop.getParent().getDisplayName().getLocaleValue())
                        .append(".");
            }
            fieldValue.setTextValue(prop.getName());
            longName.append(prop.getDisplayName().getLocaleValue());
            fieldValue.setShowName(longName.toString());
        } else if (extractTypeEnum == ExtractTypeEnum.CONSTANT_VALUE) {
            // String.valueOf turns a null constant into the text "null". Other extract types set
            // neither text nor constant.
            fieldValue.setConstantValue(String.valueOf(constantValue));
        }
        DynamicExtractFieldValueSetData fieldValueData = new DynamicExtractFieldValueSetData();
        fieldValueData.setBranchId(fieldValue.getId());
        fieldValueData.setMultiBranch(false);
        fieldValueData.setFieldValueSetList(Collections.singletonList(fieldValue));
        return fieldValueData;
    }
}
