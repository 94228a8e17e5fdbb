// Stand-in for the platform's class kd.bos.algo.JoinDataSet, written from this project's calls:
// an inner or left join of two data sets on equal fields.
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
    private boolean leftOuter;

    public JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    /** A left join: a left row without a match is kept, its right fields empty. */
    public JoinDataSet(DataSet left, DataSet right, boolean leftOuter) {
        this(left, right);
        this.leftOuter = leftOuter;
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
            boolean matched = false;
            for (Row rightRow : rightRows) {
                boolean match = true;
                for (String[] pair : on) {
                    match &= Objects.equals(String.valueOf(leftRow.get(pair[0])), String.valueOf(rightRow.get(pair[1])));
                }
                if (match) {
                    matched = true;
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
            if (!matched && leftOuter) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (String field : leftFields) {
                    row.put(field.trim().toLowerCase(), leftRow.get(field.trim()));
                }
                for (String field : rightFields) {
                    row.put(field.trim().toLowerCase(), null);
                }
                rows.add(row);
            }
        }
        return new ListDataSet(rows);
    }
}
