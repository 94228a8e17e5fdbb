/*
 * Holds one field mapping for an event dispatch zone: a target field name, a dot-separated source
 * path, and a database column name. getFieldSourceShow turns the source path into a readable
 * label. It resolves the path against the entity metadata of the given source bill type and joins
 * the display names found with dots.
 */
package kd.fi.v2.fah.event;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.fi.v2.fah.utils.FahEntityMetaHelper;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 事件分派区域字段配置部分-字段映射信息类
 *
 */
public class DispatchFieldInfo implements Serializable {
    /**
     * 事件目标数据映射信息
     */
    String fieldname;                                        // 字段名称
    String fieldsource;                                      // 示例：FACTORUNITID.WORKGROUP.ASSISTANT.CATEGORY.GROUP
    String dbfield;                                          // 数据库字段名

    /**
     * Getter and Setter method
     */
    public String getFieldname() {
        return fieldname;
    }

    public void setFieldname(String fieldname) {
        this.fieldname = fieldname;
    }

    public String getFieldsource() {
        return fieldsource;
    }

    public void setFieldsource(String fieldsource) {
        this.fieldsource = fieldsource;
    }

    public String getDbfield() {
        return dbfield;
    }

    public void setDbfield(String dbfield) {
        this.dbfield = dbfield;
    }

    /**
     * Returns an empty string when either the source path or the bill type is empty, without
     * touching metadata.
     */
    public String getFieldSourceShow(String srcBillType) {
        if (StringUtils.isEmpty(fieldsource) || StringUtils.isEmpty(srcBillType)) {
            return "";
        }
        StringBuilder longName = new StringBuilder();
        MainEntityType srcMainET = EntityMetadataCache.getDataEntityType(srcBillType);
        // The dot is escaped because String.split takes a regular expression.
        String[] split = fieldsource.split("\\.");
        IDataEntityProperty prop = srcMainET.findProperty(split[0]);
        // When the first path segment belongs to an entry rather than the main entity, the entry's
        // display name is prepended as an extra segment.
        if (prop != null && prop.getParent() instanceof EntryType) {
            longName.append(prop.getParent().getDisplayName().getLocaleValue()).append(".");
        }

        // Each display name handed to the callback is appended with a trailing dot, in callback
        // order.
        FahEntityMetaHelper.findField(srcMainET, fieldsource, (v) -> {
            longName.append(v.getDisplayName().getLocaleValue()).append(".");
        });
        // Removes the final trailing dot. Example: "Details.Unit.Group." becomes
        // "Details.Unit.Group". If nothing was appended there is no dot, lastDot is -1, and an
        // empty string is returned.
        int lastDot = longName.lastIndexOf(".");
        if (lastDot >= 0) {
            longName.deleteCharAt(lastDot);
        }
        return longName.toString();
    }
}
