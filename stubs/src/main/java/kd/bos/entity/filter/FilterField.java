// Stand-in for the platform's class kd.bos.entity.filter.FilterField, written from this project's calls:
// a field a filter can use: its full name (entry fields after their entry's name) and caption; createFilterColumn()
// gives the column the filter editor shows.
package kd.bos.entity.filter;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class FilterField {

    private final String fieldName;
    private final String caption;
    private final IDataEntityProperty property;

    public FilterField(String fieldName, String caption, IDataEntityProperty property) {
        this.fieldName = fieldName;
        this.caption = caption;
        this.property = property;
    }

    public Map<String, Object> createFilterColumn() {
        Map<String, Object> column = new LinkedHashMap<>();
        column.put("fieldName", fieldName);
        column.put("caption", caption);
        column.put("type", property.getPropertyType().getSimpleName());
        return column;
    }
}
