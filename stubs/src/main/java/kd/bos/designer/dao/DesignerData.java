// Stand-in for the platform's class kd.bos.designer.dao.DesignerData, written from this project's calls:
// saves the form and entity metadata of a design map into MetadataDao.
package kd.bos.designer.dao;

import java.util.HashMap;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.MetadataDao;

public class DesignerData {

    public Map<String, Object> save(Map<String, Object> designMeta) {
        for (String part : new String[]{"entity", "form"}) {
            if (designMeta.get(part) instanceof AbstractMetadata) {
                MetadataDao.save((AbstractMetadata) designMeta.get(part));
            }
        }
        Map<String, Object> result = new HashMap<>();
        result.put("success", Boolean.TRUE);
        return result;
    }

    public Map<String, Object> save(Map<String, Object> designMeta, Map<String, Object> oldDesignMeta) {
        return save(designMeta);
    }
}
