// Stand-in for the platform's class kd.bos.entity.filter.FilterBuilder, written from this project's calls:
// writes a filter as a script of field names and as a description of the fields' display names.
package kd.bos.entity.filter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.MainEntityType;

public class FilterBuilder {

    private final MainEntityType entityType;
    private final FilterCondition condition;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition) {
        this.entityType = entityType;
        this.condition = condition;
    }

    /** [0] the script, [1] the description. */
    public String[] buildFilterScript() {
        StringBuilder script = new StringBuilder();
        StringBuilder description = new StringBuilder();
        for (int i = 0; i < condition.getFilterRow().size(); i++) {
            SimpleFilterRow row = condition.getFilterRow().get(i);
            IDataEntityProperty property = entityType.getAllFields().get(row.getFieldName());
            String displayName = property == null || property.getDisplayName() == null ? row.getFieldName() : property.getDisplayName().getLocaleValue();
            List<String> values = new ArrayList<>();
            for (FilterValue filterValue : row.getValue()) {
                values.add("'" + filterValue.getValue() + "'");
            }
            String value = values.isEmpty() ? "" : values.size() == 1 ? " " + values.get(0) : " (" + String.join(",", values) + ")";
            script.append(row.getLeftBracket()).append(row.getFieldName()).append(' ').append(row.getCompareType()).append(value).append(row.getRightBracket());
            description.append(row.getLeftBracket()).append(displayName).append(' ').append(row.getCompareType()).append(value).append(row.getRightBracket());
            if (i < condition.getFilterRow().size() - 1) {
                script.append(' ').append(row.getLogic()).append(' ');
                description.append(' ').append(row.getLogic()).append(' ');
            }
        }
        return new String[]{script.toString(), description.toString()};
    }
}
