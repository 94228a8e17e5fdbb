// Stand-in for the platform's class kd.bos.algo.JoinDataSet, written from this project's calls:
// an inner join of two data sets on equal fields.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class JoinDataSet {

    private final DataSet left;
    private final DataSet right;
    private final List<String[]> on = new ArrayList<>();
    private String[] leftFields;
    private String[] rightFields;

    public JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        on.add(new String[]{leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields, String[] rightFields) {
        this.leftFields = leftFields;
        this.rightFields = rightFields;
        return this;
    }

    public DataSet finish() {
        List<Row> rightRows = new ArrayList<>();
        right.forEach(rightRows::add);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Row leftRow : left) {
            for (Row rightRow : rightRows) {
                boolean match = true;
                for (String[] pair : on) {
                    match &= Objects.equals(String.valueOf(leftRow.get(pair[0])), String.valueOf(rightRow.get(pair[1])));
                }
                if (match) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (String field : leftFields) {
                        row.put(field.trim().toLowerCase(), leftRow.get(field.trim()));
                    }
                    for (String field : rightFields) {
                        row.put(field.trim().toLowerCase(), rightRow.get(field.trim()));
                    }
                    rows.add(row);
                }
            }
        }
        return new ListDataSet(rows);
    }
}
