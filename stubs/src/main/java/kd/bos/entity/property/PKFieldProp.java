// Stand-in for the platform's class kd.bos.entity.property.PKFieldProp, written from this project's calls.
package kd.bos.entity.property;

public class PKFieldProp extends FieldProp {

    private boolean refId;

    protected PKFieldProp(Class<?> propertyType) {
        super(propertyType);
        setPrimaryKey(true);
    }

    public boolean isRefId() {
        return refId;
    }

    public void setRefId(boolean refId) {
        this.refId = refId;
    }
}
