import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.storage.impl.MutableArrayStorage;
import kd.fi.v2.fah.storage.tables.enums.TableIndexTypeEnum;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableRowStorage;
import kd.fi.v2.fah.storage.tables.index.INonUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.IUniqueTableIndexStorage;
import kd.fi.v2.fah.storage.tables.index.impl.SimpleTableIndexGroupStorage;

/**
 * The start: plays the platform's part for one job of the plug-in.
 * Usage: java -cp "target/classes:target/lib/*" examples/RunJob.java <job> <input-file>
 * Input files: blank lines and lines starting with '#' are skipped.
 */
public class RunJob {

    static final String[] JOBS = {"mem-table"};

    public static void main(String[] args) throws Exception {
        if (args.length < 2 || !Arrays.asList(JOBS).contains(args[0]) || !Files.isRegularFile(Path.of(args[1]))) {
            System.err.println("usage: java -cp \"target/classes:target/lib/*\" examples/RunJob.java <job> <input-file>");
            System.err.println("jobs: " + String.join(", ", JOBS));
            System.exit(2);
        }
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args[1]))) {
            if (!line.isBlank() && !line.trim().startsWith("#")) {
                lines.add(line.trim());
            }
        }
        switch (args[0]) {
            case "mem-table": memTable(lines); break;
            default: throw new IllegalStateException(args[0]);
        }
    }

    /** F17: header line of column names (first column is the primary key), then comma-separated rows; the last line "find <column>=<value>". */
    static void memTable(List<String> lines) {
        List<String> columns = Arrays.asList(lines.get(0).split(","));
        SimpleTableRowStorage table = new SimpleTableRowStorage(columns.size(), 16, new int[]{0});
        for (String row : lines.subList(1, lines.size() - 1)) {
            System.out.println("insert " + row + " -> row " + table.insertRowData(row.split(","), false, false));
        }
        String[] find = lines.get(lines.size() - 1).substring(5).split("=");
        int column = columns.indexOf(find[0]);
        System.out.println("rows: " + table.getRowCnt());
        System.out.println("distinct " + find[0] + ": " + table.getDistinctColumnValues(column));
        SimpleTableIndexGroupStorage indexes = new SimpleTableIndexGroupStorage(table);
        IUniqueTableIndexStorage unique = (IUniqueTableIndexStorage) indexes.createIndexStorage(TableIndexTypeEnum.UNIQUE_INDEX, new int[]{0});
        INonUniqueTableIndexStorage bitmap = (INonUniqueTableIndexStorage) indexes.createIndexStorage(TableIndexTypeEnum.BITMAP_INDXE, new int[]{column});
        unique.batchAddIndexRow(table, 0, table.size());
        bitmap.batchAddIndexRow(table, 0, table.size());
        Object[] probe = new Object[columns.size()];
        probe[column] = find[1];
        for (Iterator<Integer> it = bitmap.getMatchDataRow(bitmap.buildIndexKey(probe)); it.hasNext(); ) {
            Object[] row = table.get(it.next());
            Object[] pk = new Object[columns.size()];
            pk[0] = row[0];
            System.out.println(find[0] + "=" + find[1] + ": " + Arrays.toString(row) + " (by primary key: row " + table.getRowIndexBySinglePK(row[0])
                    + ", by unique index: row " + unique.getMatchDataRow(unique.buildIndexKey(pk)) + ")");
        }
        MutableArrayStorage<Object> array = new MutableArrayStorage<>(0, Object.class);
        for (int rowIdx = 0; rowIdx < table.getRowCnt(); rowIdx++) {
            array.addEx(table.get(rowIdx)[0]);
        }
        System.out.println("array storage: " + array.toCollection() + ", removed first two: " + array.batchRemoveByRange(0, 1) + ", left: " + array.toCollection());
    }
}
