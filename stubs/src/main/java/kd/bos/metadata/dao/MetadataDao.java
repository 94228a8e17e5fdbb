// Stand-in for the platform's class kd.bos.metadata.dao.MetadataDao, written from this project's calls:
// form and entity metadata kept in memory by id (their number is their key); the designer (DesignerData) and the
// host (save) put them in.
package kd.bos.metadata.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.form.FormMetadata;

public class MetadataDao {

    private static final Map<String, AbstractMetadata> METAS = new ConcurrentHashMap<>();

    public static void save(AbstractMetadata meta) {
        METAS.put(meta.getId(), meta);
    }

    public static AbstractMetadata readRuntimeMeta(String id, MetaCategory category) {
        return METAS.get(id);
    }

    public static AbstractMetadata readMeta(String id, MetaCategory category) {
        return METAS.get(id);
    }

    public static String getIdByNumber(String number, MetaCategory category) {
        for (AbstractMetadata meta : METAS.values()) {
            if (number != null && number.equals(meta.getKey()) && (meta instanceof FormMetadata) == (category == MetaCategory.Form)) {
                return meta.getId();
            }
        }
        return null;
    }

    public static String getNumberById(String id) {
        AbstractMetadata meta = id == null ? null : METAS.get(id);
        return meta == null ? null : meta.getKey();
    }

    public static boolean checkNumber(String number) {
        return getIdByNumber(number, MetaCategory.Form) != null || getIdByNumber(number, MetaCategory.Entity) != null;
    }

    public static Map<String, Object> delFormMetadata(String formId) {
        AbstractMetadata form = METAS.remove(formId);
        if (form instanceof FormMetadata && ((FormMetadata) form).getEntityId() != null) {
            METAS.remove(((FormMetadata) form).getEntityId());
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", form != null);
        return result;
    }
}
