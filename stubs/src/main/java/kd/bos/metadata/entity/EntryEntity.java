// Stand-in for the platform's class kd.bos.metadata.entity.EntryEntity, written from this project's calls.
package kd.bos.metadata.entity;

public class EntryEntity extends EntityItem<Object> {
    private String tableName;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
