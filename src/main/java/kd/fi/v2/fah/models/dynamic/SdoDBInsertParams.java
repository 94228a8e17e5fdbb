/*
 * Collects one table's batch-insert rows and builds the matching parameterized insert statement.
 * getSql lists the column properties in order, naming each by its alias when that is non-empty and
 * otherwise by its name. For a child table it appends the parent's primary-key column last, so
 * each Object[] in paramsList must follow that column order. getRoot and getLevel both derive from
 * parentDT.
 */
package kd.fi.v2.fah.models.dynamic;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单动态对象批量插入参数：一张表的库路由、表名、列、父实体类型及每行参数；
 * 子表行的最后一个参数是父表主键
 */
public class SdoDBInsertParams {

    private String dbRoute;
    private String tableName;
    private List<SimpleDynamicProperty> colnums;
    private SimpleDynamicObjectType parentDT;
    /**
     * Final and created here: callers add rows through getParamsList rather than replacing the
     * list.
     */
    private final List<Object[]> paramsList = new ArrayList<>();

    public String getDbRoute() {
        return dbRoute;
    }

    public void setDbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<SimpleDynamicProperty> getColnums() {
        return colnums;
    }

    public void setColnums(List<SimpleDynamicProperty> colnums) {
        this.colnums = colnums;
    }

    public SimpleDynamicObjectType getParentDT() {
        return parentDT;
    }

    public void setParentDT(SimpleDynamicObjectType parentDT) {
        this.parentDT = parentDT;
    }

    public List<Object[]> getParamsList() {
        return paramsList;
    }

    /**
     * 是否主表（没有父实体）
     */
    public boolean getRoot() {
        return parentDT == null;
    }

    /**
     * 表的层级：主表为 0，分录为 1，子分录为 2
     */
    public int getLevel() {
        int level = 0;
        // Counts parentDT and each ancestor above it. An entry whose parent is the head type,
        // which has no parent, gives 1; a sub-entry whose parent is that entry gives 2.
        for (SimpleDynamicObjectType dt = parentDT; dt != null; dt = dt.getParent()) {
            level++;
        }
        return level;
    }

    public String getSql() {
        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (SimpleDynamicProperty colnum : colnums) {
            // The separator is written only once something is already in the buffer, so the list
            // has no leading comma.
            columns.append(columns.length() == 0 ? "" : ", ").append(dbName(colnum));
            values.append(values.length() == 0 ? "?" : ", ?");
        }
        // For example, columns a and b in a child table whose parent key is fid give "insert into
        // t (a, b, fid) values (?, ?, ?)".
        if (!getRoot()) {
            columns.append(", ").append(dbName(parentDT.getPK()));
            values.append(", ?");
        }
        return "insert into " + tableName + " (" + columns + ") values (" + values + ")";
    }

    private static String dbName(SimpleDynamicProperty prop) {
        // Falls back to the property name when the alias is null or empty.
        return prop.getAlias() == null || prop.getAlias().isEmpty() ? prop.getName() : prop.getAlias();
    }
}
