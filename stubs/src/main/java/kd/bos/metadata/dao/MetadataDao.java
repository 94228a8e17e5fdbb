// Stand-in for the platform's class kd.bos.metadata.dao.MetadataDao, written from this project's calls:
// form and entity metadata kept in memory by category and id (a form and its entity share an id; their number is
// their key); the designer (DesignerData) and the host (save) put them in.
package kd.bos.metadata.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.SerializationUtils;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    private static final Map<String, AbstractMetadata> METAS = new ConcurrentHashMap<>();

    public static void save(AbstractMetadata meta) {
        METAS.put(key(meta.getId(), meta instanceof FormMetadata ? MetaCategory.Form : MetaCategory.Entity), meta);
    }

    private static String key(String id, MetaCategory category) {
        return (category == MetaCategory.Form ? "form:" : "entity:") + id;
    }

    /** Read afresh each time, as from the platform's store: a copy of what was saved. */
    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        AbstractMetadata meta = METAS.get(key(id, category));
        return meta == null ? null : SerializationUtils.clone(meta);
    }

    public static AbstractMetadata readMeta(String id, MetaCategory category) {
        return readRuntimeMeta(id, category);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        for (AbstractMetadata meta : METAS.values()) {
            // a number is found in any case, as the platform's metadata table compares it
            if (number != null && number.equalsIgnoreCase(meta.getKey()) && (meta instanceof FormMetadata) == (category == MetaCategory.Form)) {
                return meta.getId();
            }
        }
        return null;
    }

    public static String getNumberById(String id) {
        AbstractMetadata meta = id == null ? null : METAS.get(key(id, MetaCategory.Form));
        meta = meta != null || id == null ? meta : METAS.get(key(id, MetaCategory.Entity));
        return meta == null ? null : meta.getKey();
    }

    public static boolean checkNumber(String number) {
        return getIdByNumber(number, MetaCategory.Form) != null || getIdByNumber(number, MetaCategory.Entity) != null;
    }

    public static Map<String, Object> delFormMetadata(String formId) {
        AbstractMetadata form = METAS.remove(key(formId, MetaCategory.Form));
        if (form instanceof FormMetadata && ((FormMetadata) form).getEntityId() != null) {
            METAS.remove(key(((FormMetadata) form).getEntityId(), MetaCategory.Entity));
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", form != null);
        return result;
    }
}
