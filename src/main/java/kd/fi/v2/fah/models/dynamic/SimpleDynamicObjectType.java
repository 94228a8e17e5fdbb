/*
 * Builds and describes a lightweight entity type. getSimpleDynamicObjectType copies the name,
 * alias, display name and route key from a platform IDataEntityType, then walks that type's
 * properties. Field properties become SimpleDynamicProperty, basedata properties become a
 * SimpleBasedataProp plus a separate ref-id property, and collection properties become
 * SimpleDynamicCollectionProperty, whose item type is built recursively with this type as parent.
 * The type owns a SimpleEntityPropertyCollection whose flush gives each property its ordinal. Many
 * IDataEntityType members are fixed stubs, and getProperties and getPrimaryKey throw, so callers
 * must use getProps and getPK instead.
 */
package kd.fi.v2.fah.models.dynamic;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.PkSnapshotSet;
import kd.bos.dataentity.metadata.DataEntityCacheType;
import kd.bos.dataentity.metadata.DataEntityTypeFlag;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.ISimpleProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.PKFieldProp;
import kd.fi.v2.fah.utils.StringUtils;

public class SimpleDynamicObjectType extends SimpleDynamicMetadata implements IDataEntityType{

    protected String dbRouteKey;
    protected String tableName;
    /**
     * Filled lazily by getPK. Being transient, it is not serialized, so after deserialization it
     * is found again by a fresh scan on first use.
     */
    protected transient SimpleDynamicProperty primaryKey;
    /**
     * This is the enclosing type when this type is an entry item type, and null for a top-level
     * type; getRoot stops at the null.
     */
    protected SimpleDynamicObjectType parent;

    /**
     * Built by transformProperties or set through setProps. getPK iterates it, so it must be set
     * before getPK is called.
     */
    protected SimpleEntityPropertyCollection properties;

    public SimpleDynamicObjectType(){
    }

    public SimpleDynamicObjectType(SimpleDynamicObjectType parent){
        this.parent = parent;
    }

    @Override
    public SimpleDynamicObject createInstance() {
        return new SimpleDynamicObject(this);
    }

    public Object createInstance(boolean b) {
        return new SimpleDynamicObject(this, true);
    }

    public String getDbRouteKey() {
        return dbRouteKey;
    }

    public void setDbRouteKey(String dbRouteKey) {
        this.dbRouteKey = dbRouteKey;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Object getDataEntityReferenceSchema() {
        return null;
    }

    public void setDataEntityReferenceSchema(Object dataEntityReferenceSchema){}

    /**
     * Throws IllegalArgumentException for any other value, including null, because instanceof is
     * false for null.
     */
    protected static SimpleDynamicObject convertToDynamicObject(Object o) {
        if (o instanceof SimpleDynamicObject) {
            return (SimpleDynamicObject)o;
        } else {
            throw new IllegalArgumentException("Invalid SimpleDynamicObject type!");
        }
    }

    @Override
    public DataEntityPropertyCollection getProperties() {
        // Always throws, because the properties live in a SimpleEntityPropertyCollection rather
        // than a DataEntityPropertyCollection; code that holds this object as an IDataEntityType
        // must not call it.
        throw new IllegalArgumentException("Not Support!, Use [getProps method] instead!");
    }

    public SimpleEntityPropertyCollection getProps(){
        return properties;
    }

    public void setProps(SimpleEntityPropertyCollection properties) {
        this.properties = properties;
    }

    @Override
    public final ISimpleProperty getPrimaryKey() {
        throw new IllegalArgumentException("Not Support!, Use [getPK method] instead!");
    }

    public SimpleDynamicProperty getPK(){
        // Scans in collection order and keeps the first property flagged IsPrimaryKey. If none is
        // flagged, the field stays null and the scan repeats on every call.
        if (primaryKey == null) {
            Iterator iterator = properties.iterator();
            while (iterator.hasNext()) {
                SimpleDynamicProperty prop = (SimpleDynamicProperty) iterator.next();
                if (prop != null && prop.getConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsPrimaryKey)) {
                    primaryKey = prop;
                    break;
                }
            }
        }
        return primaryKey;
    }

    @Override
    public SimpleDynamicObjectType getParent() {
        return parent;
    }

    @Override
    public SimpleDynamicObject getParent(Object obj) {
        // Returns null both for null and for any object that is not a SimpleDynamicObject.
        return obj instanceof SimpleDynamicObject ? ((SimpleDynamicObject)obj).getParent() : null;
    }

    /**
     * The interface members from here down give fixed answers. They report no sort, dirty or JSON
     * properties, isDirty and isEmpty are false for any object, and the setters do nothing, so
     * this type keeps no dirty state or PK snapshot.
     */
    public List<ISimpleProperty> getSortProperties() {
        return Collections.EMPTY_LIST;
    }

    public DataEntityTypeFlag getFlag() {
        return DataEntityTypeFlag.Class;
    }

    public boolean isDirty(Object obj) {
        return false;
    }

    public boolean isEmpty(Object obj) {
        return false;
    }

    public DataEntityCacheType getCacheType() {
        return DataEntityCacheType.Share;
    }

    @Override
    public String getDBRouteKey() {
        // Uses the same stored field as getDbRouteKey, so both spellings always agree.
        return getDbRouteKey();
    }

    public List<IDataEntityProperty> getDirtyProperties(Object obj) {
        return Collections.EMPTY_LIST;
    }

    public List<IDataEntityProperty> getDirtyProperties(Object obj, boolean forDataPack) {
        return Collections.EMPTY_LIST;
    }

    public void setDirty(Object obj, boolean isDirty) {

    }

    public void setFromDatabase(Object obj) {

    }

    public void setFromDatabase(Object obj, boolean isFromDatabase) {

    }

    public PkSnapshotSet getPkSnapshot(Object obj) {
        return null;
    }

    public void setPkSnapshot(Object obj, PkSnapshotSet pkSnapshot) {

    }

    public List<IDataEntityProperty> getJsonSerializerProperties() {
        return Collections.EMPTY_LIST;
    }

    public boolean isFullIndexDataSynced() {
        return false;
    }


    public static SimpleDynamicObjectType getSimpleDynamicObjectType(IDataEntityType dt){
        return getSimpleDynamicObjectType(dt, null);
    }

    public static SimpleDynamicObjectType getSimpleDynamicObjectType(IDataEntityType dt, SimpleDynamicObjectType parent){
        // The source alias fills both alias and tableName, so the type's table name is the
        // platform entity's alias.
        SimpleDynamicObjectType sdt = new SimpleDynamicObjectType();
        sdt.name = dt.getName();
        sdt.alias = dt.getAlias();
        sdt.tableName = dt.getAlias();
        sdt.displayName = dt.getDisplayName();
        sdt.dbRouteKey = dt.getDBRouteKey();
        // This is null for the top-level call and the enclosing type when recursing for an entry
        // item type.
        sdt.parent = parent;
        // Properties are transformed last, after sdt is filled. Each new property keeps sdt as its
        // parent and the collection keeps it as owner.
        sdt.properties = transformProperties(dt.getProperties(), sdt);
        return sdt;
    }

    private static SimpleEntityPropertyCollection transformProperties(DataEntityPropertyCollection properties, SimpleDynamicObjectType sdt) {
        // Starts empty with caseSensitive false; properties are added through cache and become
        // visible only after flush.
        SimpleEntityPropertyCollection col = new SimpleEntityPropertyCollection(sdt);
        for(IDataEntityProperty property : properties){
            SimpleDynamicProperty prop = transformProperty(property, sdt, col);
            // Unsupported property kinds and ref-id key fields come back null and are left out
            // here.
            if (null == prop) {
                continue;
            }
            col.cache(prop);
        }
        // flush turns the cached properties into the stored array and, when it reports a change,
        // numbers their ordinals from zero. With three cached properties, they get 0, 1 and 2.
        col.flush();
        return col;
    }

    private static SimpleDynamicProperty transformProperty(IDataEntityProperty property, SimpleDynamicObjectType sdt, SimpleEntityPropertyCollection col){
        if(property instanceof FieldProp){
            // A ref-id key field is not converted on its own here. It enters the collection only
            // through the BasedataProp branch below, next to the basedata field that owns it.
            if(property instanceof PKFieldProp && ((PKFieldProp)property).isRefId()){
                return null;
            }
            FieldProp fieldProp = (FieldProp)property;
            // Plain fields, including the real primary key field, keep their platform property
            // type and flags.
            return transformSimpleProperty(fieldProp, sdt);
        }
        if(property instanceof BasedataProp){
            BasedataProp basedataProp = (BasedataProp)property;
            // 处理基础字段
            SimpleBasedataProp prop = transformBasedataProperty(basedataProp, sdt);
            // The ref-id key is converted and cached here, before the caller caches the basedata
            // property itself. The cast requires getRefIdProp to return a PKFieldProp, or a
            // ClassCastException follows.
            IDataEntityProperty refIdProp = basedataProp.getRefIdProp();
            SimpleDynamicProperty simpleRefIdProp = transformSimpleProperty((PKFieldProp) refIdProp, sdt);
            prop.setRefIdProp(simpleRefIdProp);
            col.cache(simpleRefIdProp);
            return prop;
        }
        if(property instanceof DynamicCollectionProperty){
            DynamicCollectionProperty collectionProperty = (DynamicCollectionProperty)property;

            // 处理结构分录
            SimpleDynamicCollectionProperty collectionProp = new SimpleDynamicCollectionProperty(sdt);
            collectionProp.setName(property.getName());
            collectionProp.setAlias(property.getAlias());
            collectionProp.setOrdinal(property.getOrdinal());
            // Recursion builds a full type for the entry rows with sdt as its parent, so nested
            // entries form a chain that getRoot can walk back up.
            collectionProp.setCollectionItemPropertyType(getSimpleDynamicObjectType(collectionProperty.getDynamicCollectionItemPropertyType(), sdt));

            return collectionProp;
        }
        // Any other property kind returns null, and transformProperties then skips it.
        return null;
    }

    private static SimpleBasedataProp transformBasedataProperty(BasedataProp basedataProp, SimpleDynamicObjectType sdt){
        SimpleBasedataProp prop = new SimpleBasedataProp(sdt);
        prop.setName(basedataProp.getName());
        prop.setAlias(basedataProp.getAlias());
        // Basedata values are typed as String whatever the source field's type is.
        prop.setPropertyType(String.class);
        prop.setOrdinal(basedataProp.getOrdinal());
        prop.setDefaultValue(basedataProp.getDefaultValue());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.HasAlias, !StringUtils.isEmpty(basedataProp.getAlias()));
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.HasDefaultValue, basedataProp.hasDefaultValue());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsDbIgnore, basedataProp.isDbIgnore());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsRequired, basedataProp.isMustInput());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsReadOnly, basedataProp.getIsReadOnly());
        // These are always marked as not a primary key and as basedata, so getPK never picks them
        // and the flag sets them apart from plain fields.
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsPrimaryKey, false);
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsBaseData, true);

        return prop;
    }

    private static SimpleDynamicProperty transformSimpleProperty(FieldProp fieldProp, SimpleDynamicObjectType sdt){
        SimpleDynamicProperty prop = new SimpleDynamicProperty(sdt);
        prop.setName(fieldProp.getName());
        prop.setAlias(fieldProp.getAlias());
        prop.setPropertyType(fieldProp.getPropertyType());
        prop.setOrdinal(fieldProp.getOrdinal());
        prop.setDefaultValue(fieldProp.getDefaultValue());
        // HasAlias is true only for a non-empty alias, as StringUtils.isEmpty judges it.
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.HasAlias, !StringUtils.isEmpty(fieldProp.getAlias()));
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.HasDefaultValue, fieldProp.hasDefaultValue());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsDbIgnore, fieldProp.isDbIgnore());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsRequired, fieldProp.isMustInput());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsReadOnly, fieldProp.getIsReadOnly());
        // This copied flag is the one getPK looks for.
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsPrimaryKey, fieldProp.isPrimaryKey());
        prop.setConfigFlag(SimpleDynamicMetadata.BaseConfigFlag.IsBaseData, false);

        return prop;
    }

    public SimpleDynamicObjectType getRoot(){
        // Recurses up through the parents. An entry type nested two levels deep calls its parent,
        // which calls the top type, which has no parent and returns itself.
        if(null == parent){
            return this;
        }
        return parent.getRoot();
    }
}
