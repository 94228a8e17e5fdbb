/*
 * A dynamic property whose value SimpleDynamicObject.getEntries reads as an array of
 * SimpleDynamicObject. It records the SimpleDynamicObjectType given for the items through a plain
 * accessor pair, and otherwise behaves as its superclass.
 */
package kd.fi.v2.fah.models.dynamic;

public class SimpleDynamicCollectionProperty extends SimpleDynamicProperty {
    public SimpleDynamicCollectionProperty() {
    }

    public SimpleDynamicCollectionProperty(SimpleDynamicObjectType parent) {
        super(parent);
    }

    public SimpleDynamicObjectType getCollectionItemPropertyType() {
        return _collectionItemPropertyType;
    }

    public void setCollectionItemPropertyType(SimpleDynamicObjectType _collectionItemPropertyType) {
        this._collectionItemPropertyType = _collectionItemPropertyType;
    }

    private SimpleDynamicObjectType _collectionItemPropertyType;
}
