// Stand-in for the platform's class kd.bos.entity.property.ItemClassTypeProp, written from this project's calls.
package kd.bos.entity.property;

import java.util.ArrayList;
import java.util.List;

public class ItemClassTypeProp extends FieldProp {

    private final List<String> baseEntityIds = new ArrayList<>();

    public List<String> getBaseEntityIds() {
        return baseEntityIds;
    }
}
