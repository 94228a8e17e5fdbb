// Stand-in for the platform's class kd.bos.metadata.entity.MainEntity, written from this project's calls.
package kd.bos.metadata.entity;

public class MainEntity extends EntityItem<Object> {
    private final java.util.List<kd.bos.metadata.entity.operation.Operation> operations = new java.util.ArrayList<>();
    private boolean template;
    private String tableName;
    private String dbRoute;

    public String getdbRoute() {
        return dbRoute;
    }

    public void setdbRoute(String dbRoute) {
        this.dbRoute = dbRoute;
    }

    public java.util.List<kd.bos.metadata.entity.operation.Operation> getOperations() {
        return operations;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
