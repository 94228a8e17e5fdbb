import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Iterator;
import java.util.List;

import kd.fi.v2.fah.constant.enums.TimePeriodTypeEnum;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.iterator.BitSetIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIterator;
import kd.fi.v2.fah.iterator.IntArraySequenceIteratorBuilder;
import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;
import kd.fi.v2.fah.models.modeling.base.BasePropModelCfg;
import kd.fi.v2.fah.utils.ArrayUtils;
import kd.fi.v2.fah.utils.DateValueUtils;
import kd.fi.v2.fah.utils.FahSerializeHelper;
import kd.fi.v2.fah.utils.FastHashHelper;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.StringUtils;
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

    static final String[] JOBS = {"mem-table", "convert", "json", "text-utils"};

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
            case "convert": convert(lines); break;
            case "json": json(lines); break;
            case "text-utils": textUtils(lines); break;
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

    /** F24: "value type" lines (type: a simple name of java.lang, java.math or java.util, or a primitive); "sequence a..b x,y"; "bits 1,3". */
    static void convert(List<String> lines) throws Exception {
        for (String line : lines) {
            String[] parts = line.split(" ");
            if (parts[0].equals("sequence")) {
                String[] range = parts[1].split("\\.\\.");
                IntArraySequenceIterator rows = new IntArraySequenceIteratorBuilder()
                        .addRangeValue(Integer.parseInt(range[0]), Integer.parseInt(range[1]), true).addArrayValue(parts[2].split(",")).build();
                List<String> out = new ArrayList<>();
                while (rows.hasNext()) {
                    out.add(Arrays.toString(rows.next()));
                }
                System.out.println(line + " -> " + rows.getTotalStepCnt() + " rows: " + String.join(" ", out));
            } else if (parts[0].equals("bits")) {
                BitSet bits = new BitSet();
                Arrays.stream(parts[1].split(",")).forEach(bit -> bits.set(Integer.parseInt(bit)));
                List<Integer> set = new ArrayList<>(), clear = new ArrayList<>();
                BitSetIterator.createIntPosBitSetIterator(bits, true).forEachRemaining(set::add);
                BitSetIterator.createIntPosBitSetIterator(bits, false).forEachRemaining(clear::add);
                System.out.println(line + " -> set " + set + ", clear " + clear);
            } else {
                int typeAt = line.lastIndexOf(' ');
                Object value = ObjectConverterFactory.convert(line.substring(0, typeAt), classOf(line.substring(typeAt + 1)));
                System.out.println(line + " -> " + value + " (" + (value == null ? null : value.getClass().getSimpleName()) + ")");
            }
        }
    }

    static Class<?> classOf(String name) throws ClassNotFoundException {
        switch (name) {
            case "boolean": return boolean.class;
            case "int": return int.class;
            case "long": return long.class;
            case "char": return char.class;
            case "byte": return byte.class;
            default:
                for (String pkg : new String[]{"java.lang.", "java.math.", "java.util."}) {
                    try {
                        return Class.forName(pkg + name);
                    } catch (ClassNotFoundException e) {
                        // try the next package
                    }
                }
                throw new ClassNotFoundException(name);
        }
    }

    /** F21: "group <number> <name>", then one configuration model a line: id,number,name; the last line "find <number>". */
    static void json(List<String> lines) {
        String[] head = lines.get(0).split(" ");
        BaseModelCollection<String, BasePropModelCfg> group = new BaseModelCollection<>(1L, head[1], head[2]);
        for (String line : lines.subList(1, lines.size() - 1)) {
            String[] cells = line.split(",");
            group.add(new BasePropModelCfg(Long.parseLong(cells[0]), cells[1], cells[2]));
        }
        String json = FahSerializeHelper.toJsonString(group);
        System.out.println(json);
        BaseModelCollection<String, BasePropModelCfg> back = FahSerializeHelper.fromJsonString(json, BaseModelCollection.class);
        System.out.println("read back: " + back.size() + " models, equal to the original: " + ICommonDataValueUtil.deepEquals(group, back));
        String find = lines.get(lines.size() - 1).substring(5);
        System.out.println("find " + find + ": " + back.get(find));
    }

    /** F30: "split <text> <delimiter>", "words <text>", "drop-first|drop-last <text> <delimiter>", "hash <a,b,...>", "period <yyyy-MM-dd> <Week|Month|Quarter|Year>", "combine <a,b> <c,d>". */
    static void textUtils(List<String> lines) {
        for (String line : lines) {
            String[] parts = line.split(" ");
            Object result;
            switch (parts[0]) {
                case "split": result = StringUtils.fastSplit(parts[1], parts[2].charAt(0)); break;
                case "words": result = Arrays.toString(StringUtils.splitTextAndNumber(parts[1])); break;
                case "drop-first":
                case "drop-last": result = StringUtils.getHeaderOrTailSegment(parts[1], parts[2].charAt(0), parts[0].equals("drop-first")); break;
                case "hash": result = FastHashHelper.getHashCode(parts[1].split(",")) + " (equal for an equal copy: "
                        + (FastHashHelper.getHashCode(parts[1].split(",")) == FastHashHelper.getHashCode(parts[1].split(",").clone())) + ")"; break;
                case "period": {
                    java.util.Date date = DateValueUtils.stringToDate(parts[1].replace('-', '.'), DateValueUtils.yyyy_MM_dd);
                    TimePeriodTypeEnum period = TimePeriodTypeEnum.valueOf(parts[2]);
                    result = DateValueUtils.dateToString(DateValueUtils.getPeriodDay(period, date, true, true), DateValueUtils.yyyy_MM_dd) + " .. "
                            + DateValueUtils.dateToString(DateValueUtils.getPeriodDay(period, date, false, true), DateValueUtils.yyyy_MM_dd);
                    break;
                }
                case "combine": result = Arrays.toString(ArrayUtils.combineArray(parts[1].split(","), parts[2].split(","), true)); break;
                default: throw new IllegalArgumentException(line);
            }
            System.out.println(line + " -> " + result);
        }
    }
}
