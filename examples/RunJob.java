import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplCashflow;
import kd.fi.ai.VchTplDc;
import kd.fi.ai.VchTplDcs;
import kd.fi.ai.VchTplEntry;
import kd.fi.ai.VchTplMainItemMap;
import kd.fi.ai.util.SysParamConfig;
import kd.fi.v2.fah.utils.ParamUtils;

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

    static final String[] JOBS = {"mem-table", "template-json", "params"};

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
            case "template-json": templateJson(lines); break;
            case "params": params(lines); break;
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

    /** A2: "head bill number|source bill|org field", "group id", then "entry seq|dc|account number|account name|explanation|amount field|assist class=source field|cash-flow item id". */
    static void templateJson(List<String> lines) {
        VCHTemplate template = new VCHTemplate();
        VchTplBizGroup group = new VchTplBizGroup();
        List<VchTplEntry> entries = new ArrayList<>();
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|", -1);
            if (line.startsWith("head ")) {
                template.setBillNo(f[0]);
                template.setSourceBill(f[1]);
                template.setAcctOrgSet(f[2]);
            } else if (line.startsWith("group ")) {
                group.setId(f[0]);
            } else {
                VchTplEntry entry = new VchTplEntry();
                entry.setSeq(Integer.parseInt(f[0]));
                VchTplDc dc = new VchTplDc();
                dc.setDc(f[1]);
                VchTplDcs dcs = new VchTplDcs();
                dcs.setItems(new ArrayList<>(List.of(dc)));
                entry.setDcs(dcs);
                VchTplAccts accts = new VchTplAccts();
                accts.setSourcetype("fix");
                accts.setAcctNumber(f[2]);
                accts.setAcctName(f[3]);
                entry.setAcctsSet(accts);
                entry.setExplanationSet(f[4]);
                entry.setLocalAmountSet(f[5]);
                VchTplAsst asst = new VchTplAsst();
                List<AbstractVchTplItemMap> maps = new ArrayList<>();
                if (!f[6].isEmpty()) {
                    VchTplMainItemMap map = new VchTplMainItemMap();
                    map.setItemClass(f[6].split("=")[0]);
                    map.setSourceFieldKey(f[6].split("=")[1]);
                    maps.add(map);
                }
                asst.setItemClassMaps(maps);
                entry.setAsst(asst);
                if (!f[7].isEmpty()) {
                    VchTplCashflow cashflow = new VchTplCashflow();
                    cashflow.setSourcetype("fix");
                    cashflow.setConstid(Long.parseLong(f[7]));
                    entry.setCashflow(cashflow);
                }
                entries.add(entry);
            }
        }
        group.setVchEntrys(entries);
        template.setBizGroups(new ArrayList<>(List.of(group)));
        String json = template.serializeToString().get(VCHTemplate.Key_Json);
        System.out.println(json);
        VCHTemplate back = VCHTemplate.deserializeFromString(json, null);
        System.out.println("read back " + back.getBillNo() + " (" + back.getSourceBill() + ", org " + back.getAcctOrgSet() + "), same JSON: "
                + json.equals(back.serializeToString().get(VCHTemplate.Key_Json)));
        for (VchTplEntry entry : back.getBizGroups().get(0).getVchEntrys()) {
            System.out.println("entry " + entry.getSeq() + ": dc " + entry.getDcs().getItems().get(0).getDc() + ", account " + entry.getAcctsSet().getAcctNumber()
                    + " " + entry.getAcctsSet().getAcctName() + ", amount " + entry.getLocalAmountSet() + ", assist " + entry.getAsst().getItemClassMaps().size()
                    + (entry.getAsst().getItemClassMaps().isEmpty() ? "" : " (" + entry.getAsst().getItemClassMaps().get(0).getClass().getSimpleName() + " "
                    + entry.getAsst().getItemClassMaps().get(0).getItemClass() + "<-" + entry.getAsst().getItemClassMaps().get(0).getSourceFieldKey() + ")")
                    + ", cash flow " + (entry.getCashflow() == null ? "-" : entry.getCashflow().getConstid()));
        }
    }

    /** F28: "sysparam key=value" rows of t_ai_sysparam, "appparam appId|viewType|orgId|key=value" application parameters, "get key" or "get key|default" reads. */
    static void params(List<String> lines) {
        long id = 1;
        for (String line : lines) {
            String[] f = line.substring(line.indexOf(' ') + 1).split("\\|");
            if (line.startsWith("sysparam ")) {
                String[] kv = f[0].split("=", 2);
                DB.execute(DBRoute.of("ai"), "insert into t_ai_sysparam (fid, fkey, fvalue, fdesc) values (?,?,?,?)", id++, kv[0], kv[1], "");
            } else if (line.startsWith("appparam ")) {
                String[] kv = f[3].split("=", 2);
                SystemParamServiceHelper.saveAppParameter(f[0], f[1], Long.valueOf(f[2]), 0L, Map.of(kv[0], "true".equals(kv[1]) || "false".equals(kv[1]) ? (Object) Boolean.valueOf(kv[1]) : kv[1]));
            } else {
                System.out.println("SysParamConfig.get(" + String.join(", ", f) + ") = " + (f.length > 1 ? SysParamConfig.get(f[0], f[1]) : SysParamConfig.get(f[0])));
            }
        }
        System.out.println("ParamUtils.getViewMoreMaxCount() = " + ParamUtils.getViewMoreMaxCount());
        System.out.println("ParamUtils.isGenVoucherNoClear() = " + ParamUtils.isGenVoucherNoClear());
        System.out.println("ParamUtils.isMustInput() = " + ParamUtils.isMustInput());
        System.out.println("ParamUtils.useNewExtDataModel() = " + ParamUtils.useNewExtDataModel());
        System.out.println("ParamUtils.getZeroAmountParam(100000) = " + ParamUtils.getZeroAmountParam(100000L));
    }
}
