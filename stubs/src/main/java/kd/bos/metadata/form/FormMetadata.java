// Stand-in for the platform's class kd.bos.metadata.form.FormMetadata, written from this project's calls:
// a form's controls and the entity it is bound to; its design data is a map holding both metadata objects.
package kd.bos.metadata.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.MetaBuildContext;
import kd.bos.metadata.entity.EntityMetadata;

public class FormMetadata extends AbstractMetadata {
    private final List<ControlAp<?>> items = new ArrayList<>();
    private String entityId;
    private String devType;
    private EntityMetadata entityMetadata;
    private transient MetaBuildContext buildContext;

    public List<ControlAp<?>> getItems() {
        return items;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public void setBuildContext(MetaBuildContext buildContext) {
        this.buildContext = buildContext;
    }

    public void bindEntityMetadata(EntityMetadata entityMetadata) {
        this.entityMetadata = entityMetadata;
        this.entityId = entityMetadata.getId();
    }

    public Map<String, Object> buildDesignMeta(String lang) {
        Map<String, Object> design = new HashMap<>();
        design.put("id", getId());
        design.put("key", getKey());
        design.put("entityId", entityId);
        design.put("lang", lang);
        design.put("form", this);
        design.put("entity", entityMetadata);
        return design;
    }
}
