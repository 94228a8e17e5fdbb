// Stand-in for the platform's class kd.bos.designer.dao.DesignerData, written from this project's calls:
// saves the form and entity metadata of a design map into MetadataDao and, as the platform does on saving, compiles
// the entity metadata into its runtime entity type (MemoryEntityStore) and creates its tables (DB).
package kd.bos.designer.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityType;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.AssistantProp;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.BooleanProp;
import kd.bos.entity.property.DateProp;
import kd.bos.entity.property.DecimalProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.entity.property.IntegerProp;
import kd.bos.entity.property.LongProp;
import kd.bos.entity.property.TextProp;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.EntityItem;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.EntryEntity;
import kd.bos.metadata.entity.MainEntity;
import kd.bos.metadata.entity.businessfield.AssistantField;
import kd.bos.metadata.entity.businessfield.BasedataField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DateField;
import kd.bos.metadata.entity.commonfield.DecimalField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IntegerField;
import kd.bos.servicehelper.MemoryEntityStore;

public class DesignerData {

    public Map<String, Object> save(Map<String, Object> designMeta) {
        for (String part : new String[]{"entity", "form"}) {
            if (designMeta.get(part) instanceof AbstractMetadata) {
                MetadataDao.save((AbstractMetadata) designMeta.get(part));
            }
        }
        if (designMeta.get("entity") instanceof EntityMetadata) {
            compile((EntityMetadata) designMeta.get("entity"));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        return result;
    }

    public Map<String, Object> save(Map<String, Object> designMeta, Map<String, Object> oldDesignMeta) {
        return save(designMeta);
    }

    /**
     * The runtime type: the main entity (pk id/fid) with its head fields, each entry an EntryType (pk id/fentryid, seq)
     * with its fields; a base-data field is a BasedataProp holding the object and a reference id field (name_id) for its
     * column. Each entity with a table name gets its table, with a column per aliased field (an entry's also holds its parent's fid).
     */
    static void compile(EntityMetadata meta) {
        MainEntity root = meta.getRootEntity();
        if (root == null || root.getTableName() == null || root.getTableName().isEmpty()) {
            return;
        }
        String route = root.getdbRoute() == null || root.getdbRoute().isEmpty() ? "fi" : root.getdbRoute();
        MainEntityType type = new MainEntityType(root.getKey());
        type.setAlias(root.getTableName());
        type.setDBRouteKey(route);
        addPk(type, "fid");
        Map<String, EntityType> byId = new HashMap<>();
        byId.put(root.getId(), type);
        for (EntityItem<?> item : meta.getItems()) {
            if (item instanceof EntryEntity) {
                EntryType entry = new EntryType();
                entry.setName(item.getKey());
                entry.setAlias(((EntryEntity) item).getTableName());
                entry.setDBRouteKey(route);
                addPk(entry, "fentryid");
                IntegerProp seq = new IntegerProp();
                seq.setName("seq");
                seq.setAlias("fseq");
                entry.addProperty(seq);
                type.addProperty(new EntryProp(item.getKey(), entry));
                byId.put(item.getId(), entry);
            }
        }
        for (EntityItem<?> item : meta.getItems()) {
            if (item instanceof Field) {
                EntityType owner = byId.getOrDefault(item.getParentId(), type);
                String column = ((Field<?>) item).getFieldName() == null ? "f" + item.getKey() : ((Field<?>) item).getFieldName();
                if (item instanceof BasedataField) {
                    BasedataProp prop = item instanceof AssistantField ? new AssistantProp() : new BasedataProp();
                    prop.setName(item.getKey());
                    prop.setBaseEntityId(((BasedataField) item).getBaseEntityId());
                    prop.setDbIgnore(true);
                    LongProp refId = new LongProp();
                    refId.setName(item.getKey() + "_id");
                    refId.setAlias(column);
                    refId.setRefId(true);
                    refId.setPrimaryKey(false);
                    prop.setRefIdProp(refId);
                    prop.setRefIdPropName(refId.getName());
                    owner.addProperty(prop);
                    owner.addProperty(refId);
                    continue;
                }
                DynamicProperty prop = item instanceof IntegerField ? new IntegerProp() : item instanceof DecimalField ? new DecimalProp()
                        : item instanceof DateField ? new DateProp() : item instanceof CheckBoxField ? new BooleanProp() : new TextProp();
                prop.setName(item.getKey());
                prop.setAlias(column);
                owner.addProperty(prop);
            }
        }
        MemoryEntityStore.registerEntityType(type);
        for (EntityType entity : type.getAllEntities().values()) {
            if (entity.getAlias() == null || entity.getAlias().isEmpty()) {
                continue;
            }
            List<String> columns = new ArrayList<>();
            for (Object property : entity.getProperties()) {
                DynamicProperty prop = (DynamicProperty) property;
                if (prop.getAlias() != null && !prop.getAlias().isEmpty() && !prop.isDbIgnore()) {
                    Class<?> valueType = prop.getPropertyType();
                    columns.add(prop.getAlias() + " " + (valueType == Long.class ? "BIGINT" : valueType == Integer.class ? "INT"
                            : valueType == java.math.BigDecimal.class ? "DECIMAL(23,10)" : java.util.Date.class.isAssignableFrom(valueType) ? "TIMESTAMP"
                            : valueType == Boolean.class ? "BOOLEAN" : "VARCHAR(255)"));
                }
            }
            if (entity != type) {
                columns.add("fid BIGINT");
            }
            DB.execute(DBRoute.of(route), "create table if not exists " + entity.getAlias() + " (" + String.join(", ", columns) + ")");
        }
    }

    private static void addPk(EntityType entity, String column) {
        LongProp pk = new LongProp();
        pk.setName("id");
        pk.setAlias(column);
        entity.addProperty(pk);
    }
}
