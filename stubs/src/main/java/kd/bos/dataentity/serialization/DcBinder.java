// Stand-in for the platform's class kd.bos.dataentity.serialization.DcBinder, written from this project's calls:
// binds the type names written in serialized data to entity types; subclasses add their own names.
package kd.bos.dataentity.serialization;

import java.util.Map;

import kd.bos.dataentity.RefObject;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DcBinder {

    private boolean ignoreCase = true;
    private String lcId;

    public boolean isIgnoreCase() {
        return ignoreCase;
    }

    public void setIgnoreCase(boolean ignoreCase) {
        this.ignoreCase = ignoreCase;
    }

    public String getLCId() {
        return lcId;
    }

    public void setLCId(String lcId) {
        this.lcId = lcId;
    }

    public boolean tryBindToType(String elementName, Map<String, String> attributes, RefObject<IDataEntityType> result) {
        result.argvalue = null;
        return false;
    }

    public IDataEntityType tryBindToType(String elementName, Map<String, String> attributes) {
        return null;
    }
}
