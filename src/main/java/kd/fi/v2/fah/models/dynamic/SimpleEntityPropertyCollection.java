/*
 * Holds a type's properties in name-keyed array storage, taking each key from the property name,
 * with caseSensitive false by default. Whenever the stored array is built, either at construction
 * from an array or after a flush that reports a change, every property's ordinal is reset to its
 * array position. That ordinal is the index SimpleDynamicProperty uses to reach data storage. Two
 * list methods split the properties into collection entries and everything else.
 */
package kd.fi.v2.fah.models.dynamic;

import java.util.ArrayList;
import java.util.List;

import kd.fi.v2.fah.storage.impl.AbstractMutableArrayMapStorage;

public class SimpleEntityPropertyCollection extends AbstractMutableArrayMapStorage<String, SimpleDynamicProperty> {

    protected SimpleDynamicObjectType owner;

    public SimpleEntityPropertyCollection() {
        // Starts from an empty array with caseSensitive false, so properties are added later
        // through cache and flush.
        this(new SimpleDynamicProperty[0], false);
    }

    public SimpleEntityPropertyCollection(SimpleDynamicProperty... values){
        this(values, false);
    }

    public SimpleEntityPropertyCollection(SimpleDynamicProperty[] values, boolean caseSensitive) {
        super(values, SimpleDynamicProperty.class, caseSensitive, (v)-> v.getName());
        // Numbers the properties right away, because an array-built collection may be read before
        // any flush.
        initOrdinal();
    }

    public SimpleEntityPropertyCollection(int initialSize) {
        // This constructor sets no ordinals; they are assigned when a later flush succeeds.
        super(initialSize, SimpleDynamicProperty.class, false, (v)-> v.getName());
    }

    public SimpleEntityPropertyCollection(SimpleDynamicObjectType simpleDynamicObjectType) {
        // Starts empty and records the owning type, which transformProperties passes as the type
        // being built.
        this();
        this.owner = simpleDynamicObjectType;
    }

    @Override
    public boolean flush(){
        // Renumbers only when the parent flush reports a change, so a no-op flush leaves the
        // ordinals as they were.
        if(super.flush()){
            initOrdinal();
            return true;
        }
        return false;
    }

    @Override
    protected SimpleDynamicProperty[] cacheListToArray(){
        // Sizes the target array with cachedSize so toArray fills it directly instead of
        // allocating a new one.
        return cacheList.toArray(new SimpleDynamicProperty[cachedSize]);
    }

    private void initOrdinal(){
        // Before anything is stored there is nothing to number.
        if(null == values){
            return;
        }
        int i = 0;
        for(SimpleDynamicProperty property : super.getValues()){
            // Ordinals follow the stored order; for properties stored as code, name and entry,
            // they become 0, 1 and 2.
            property.setOrdinal(i ++);
        }
    }

    public SimpleDynamicObjectType getOwner() {
        return owner;
    }

    public void setOwner(SimpleDynamicObjectType owner) {
        this.owner = owner;
    }

    public List<SimpleDynamicCollectionProperty> getCollectionProperties(){
        List<SimpleDynamicCollectionProperty> collectionPropertyList= new ArrayList<>(2);
        // Keeps stored order, and an empty list means the type has no entries.
        for(SimpleDynamicProperty simpleDynamicProperty : super.getValues()){
            if(simpleDynamicProperty instanceof SimpleDynamicCollectionProperty){
                collectionPropertyList.add((SimpleDynamicCollectionProperty)simpleDynamicProperty);
            }
        }
        return collectionPropertyList;
    }

    public List<SimpleDynamicProperty> getSimpleProperties(){
        List<SimpleDynamicProperty> simplePropertyList = new ArrayList<>(2);
        for(SimpleDynamicProperty simpleDynamicProperty : super.getValues()){
            // Basedata and ref-id properties are not collection properties, so they land in this
            // list with the plain fields.
            if(!(simpleDynamicProperty instanceof SimpleDynamicCollectionProperty)){
                simplePropertyList.add(simpleDynamicProperty);
            }
        }
        return simplePropertyList;
    }
}
