/*
 * Field metadata extended with an alias and the number of the query field.
 */
package kd.fi.v2.fah.models.event.eventrule;

import kd.fi.v2.fah.models.table.meta.impl.SimpleTableFieldMeta;

/**
 * 事件规则取数字段：查询字段、别名及字段全名，读写位置记录在字段值数组中的下标
 */
public class FieldAliasInfo extends SimpleTableFieldMeta {

    private String alias;
    private String queryFieldNumber;

    /**
     * Leaves alias and queryFieldNumber null.
     */
    public FieldAliasInfo() {
    }

    public FieldAliasInfo(String number, String alias, String queryFieldNumber) {
        super(null, number, number);
        this.alias = alias;
        this.queryFieldNumber = queryFieldNumber;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getQueryFieldNumber() {
        return queryFieldNumber;
    }

    public void setQueryFieldNumber(String queryFieldNumber) {
        this.queryFieldNumber = queryFieldNumber;
    }
}
