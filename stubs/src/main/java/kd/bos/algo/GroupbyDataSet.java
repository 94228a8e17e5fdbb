// Stand-in for the platform's class kd.bos.algo.GroupbyDataSet, written from this project's calls:
// the distinct combinations of the grouped fields.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GroupbyDataSet {

    private final DataSet source;
    private final String[] fields;

    public GroupbyDataSet(DataSet source, String[] fields) {
        this.source = source;
        this.fields = fields;
    }

    public DataSet finish() {
        Set<Map<String, Object>> groups = new LinkedHashSet<>();
        for (Row row : source) {
            Map<String, Object> group = new LinkedHashMap<>();
            for (String field : fields) {
                group.put(field.trim().toLowerCase(), row.get(field));
            }
            groups.add(group);
        }
        List<Map<String, Object>> rows = new ArrayList<>(groups);
        return new ListDataSet(rows);
    }
}
