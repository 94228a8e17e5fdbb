// Stand-in for the platform's kd.bos.dataentity.metadata.IDataEntityProperty, written from this project's calls.
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty extends IMetadata {
    int getOrdinal();

    Class<?> getPropertyType();

    IDataEntityType getParent();

    boolean isEnableNull();

    Object getValueFast(Object dataEntity);

    void setValue(Object dataEntity, Object value);

    void setValueFast(Object dataEntity, Object value);
}
