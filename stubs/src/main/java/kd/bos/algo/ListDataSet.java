// Part of the stand-in for the platform's kd.bos.algo (not a platform class): the DataSet over rows held in memory,
// which the stand-in's DB and query services hand back. filter(String) knows "field = value" and "field in (a,b)".
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ListDataSet implements DataSet {

    private final List<Map<String, Object>> rows;
    private int next;
    private RowMeta rowMeta;

    public ListDataSet(List<Map<String, Object>> rows) {
        this.rows = rows;
    }

    @Override
    public Iterator<Row> iterator() {
        return this;
    }

    @Override
    public boolean hasNext() {
        return next < rows.size();
    }

    @Override
    public Row next() {
        Map<String, Object> row = rows.get(next++);
        return new Row() {
            @Override
            public Object get(String field) {
                return row.get(field.trim().toLowerCase());
            }

            @Override
            public Object get(int index) {
                return row.get(getRowMeta().getField(index).getName());
            }
        };
    }

    /** The columns of the first row, typed by its values (none for no rows). */
    @Override
    public RowMeta getRowMeta() {
        if (rowMeta == null) {
            List<Field> fields = new ArrayList<>();
            if (!rows.isEmpty()) {
                rows.get(0).forEach((name, value) -> fields.add(new Field(name, DataType.of(value))));
            }
            rowMeta = new RowMeta(fields.toArray(new Field[0]));
        }
        return rowMeta;
    }

    @Override
    public DataSet copy() {
        return new ListDataSet(rows);
    }

    @Override
    public DataSet distinct() {
        return new ListDataSet(new ArrayList<>(new LinkedHashSet<>(rows)));
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public DataSet filter(String expression) {
        String[] parts = expression.trim().split("\\s+", 3);
        String field = parts[0].toLowerCase();
        List<String> values = "in".equalsIgnoreCase(parts[1])
                ? Arrays.asList(parts[2].replaceAll("[()'\\s]", "").split(","))
                : List.of(parts[2].replace("'", "").trim());
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (values.contains(Objects.toString(row.get(field)))) {
                kept.add(row);
            }
        }
        return new ListDataSet(kept);
    }

    @Override
    public DataSet filter(FilterFunction function) {
        List<Map<String, Object>> kept = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (function.test(field -> row.get(field.trim().toLowerCase()))) {
                kept.add(row);
            }
        }
        return new ListDataSet(kept);
    }

    @Override
    public JoinDataSet join(DataSet right, JoinType joinType) {
        return new JoinDataSet(this, right);
    }

    @Override
    public JoinDataSet leftJoin(DataSet right) {
        return new JoinDataSet(this, right, true);
    }

    @Override
    public GroupbyDataSet groupBy(String[] fields) {
        return new GroupbyDataSet(this, fields);
    }

    @Override
    public void close() {
    }
}
