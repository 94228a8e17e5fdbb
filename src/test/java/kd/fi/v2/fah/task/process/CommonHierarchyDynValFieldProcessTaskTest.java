/*
 * Seeds one value mapping in the database and compiles a branch of six dynamic-value fields into a
 * hierarchy processor group. It then runs that group over a two-row source table and checks the
 * output rows and the compile messages. Fields 1 and 2 read the bill columns dept and amount,
 * field 3 is a fixed value and field 4 is an expression over amount. Field 5 maps dept through the
 * seeded mapping, and field 6 is an expression naming bill.rate, which no field or source column
 * supplies. The compiler reports field 6 as not run, and the task returns the output table
 * together with an array of result counts.
 */
package kd.fi.v2.fah.task.process;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.util.Pair;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.MappingTypeEnum;
import kd.fi.v2.fah.engine.compiler.impl.DynValFieldToUnitCfgModelConvertor;
import kd.fi.v2.fah.engine.config.grp.HierarchyProcessorCfgGroup;
import kd.fi.v2.fah.engine.processor.SimpleProcessResultCounts;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetBillFieldValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetExpressionValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetFixValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetMappingValueCfg;
import kd.fi.v2.fah.models.dynvalfields.DynValFieldGetValueCfgBranchGrp;
import kd.fi.v2.fah.models.dynvalfields.MultiBranchDynValFieldCfgCollection;
import kd.fi.v2.fah.models.mapping.MappingMetaCache;
import kd.fi.v2.fah.models.mapping.SingleLineMappingData;
import kd.fi.v2.fah.storage.tables.IDataTableStorage;
import kd.fi.v2.fah.storage.tables.impl.SimpleTableColStorage;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

class CommonHierarchyDynValFieldProcessTaskTest {

    /** A mapping type 790: dept in, account out, D01 -> 6601. */
    private static void seedMapping() {
        // Structure 79 and mapping type 790 are saved first, and type 790 refers to structure 79
        // through struc_id.
        DynamicObject struc = BusinessDataServiceHelper.newDynamicObject("fah_valmap_struc");
        struc.set("id", 79L);
        struc.set("enable", "1");
        DynamicObject type = BusinessDataServiceHelper.newDynamicObject("fah_valmap_typenew");
        type.set("id", 790L);
        type.set("struc_id", 79L);
        type.set("org_id", 1L);
        SaveServiceHelper.save(new DynamicObject[]{struc, type});
        String flex = "insert into t_fah_flex_struc (fid, fentryid, fseq, fattnum, fflexfieldnum, fattdatatype, ffieldusagetype) values (?,?,?,?,?,?,?)";
        // dept is stored in ftxtattr1 with usage flag 1, and account is stored in ftxtattr3 with
        // usage flag 0.
        DB.execute(DBRoute.of("ai"), flex, 79L, 7901L, 1, "dept", "ftxtattr1", "6", 1);
        DB.execute(DBRoute.of("ai"), flex, 79L, 7902L, 2, "account", "ftxtattr3", "6", 0);
        DB.execute(DBRoute.of("fi"), "insert into t_fah_valmap_type (fid, fenable) values (?,?)", 790L, "1");
        // The hash is built from the mapping's input meta over the value D01, and both value rows
        // below carry it.
        SingleLineMappingData row = new SingleLineMappingData();
        row.setMeta(MappingMetaCache.getMappingMetaCached(790L).getInputParamMeta());
        row.setValues(new Object[]{"D01"});
        String mapVal = "insert into t_fah_flex_mapval (fid, fmaptypeid, fserialnumber, fgroupid, fownorgid, fstatus, fenable, fmapvaluetype, fhasmulvalue, fhashcode, ftxtattr1, ftxtattr3) values (?,?,?,?,?,?,?,?,?,?,?,?)";
        // The first value row holds the input D01 in ftxtattr1 with fmapvaluetype 1. The second
        // holds the output 6601 in ftxtattr3 with fmapvaluetype 0.
        DB.execute(DBRoute.of("fi"), mapVal, 7911L, 790L, 1, 1L, 1L, "C", "1", "1", "0", row.get("hashcode"), "D01", null);
        DB.execute(DBRoute.of("fi"), mapVal, 7912L, 790L, 1, 1L, 1L, "C", "1", "0", "0", row.get("hashcode"), null, "6601");
    }

    @Test
    void compiledLayersComputeEachRowAndAnUnknownFieldIsReportedNotRun() throws Exception {
        seedMapping();
        DynValFieldGetBillFieldValueCfg dept = new DynValFieldGetBillFieldValueCfg(1L, DataValueTypeEnum.String, "bill", "dept");
        DynValFieldGetMappingValueCfg account = new DynValFieldGetMappingValueCfg(5L, DataValueTypeEnum.String, 790L, null, MappingTypeEnum.VAL_MAP);
        // The mapping field takes dept as its input, so account depends on dept.
        account.addEx(dept);
        MultiBranchDynValFieldCfgCollection branch = new MultiBranchDynValFieldCfgCollection();
        branch.setId(1L);
        branch.addEx(dept);
        branch.addEx(new DynValFieldGetBillFieldValueCfg(2L, DataValueTypeEnum.String, "bill", "amount"));
        branch.addEx(new DynValFieldGetFixValueCfg<>(3L, DataValueTypeEnum.String, "CNY"));
        // For the D01 row this gives 10*2-1 = 19. For the D09 row it gives 0.5*2-1, which is
        // asserted as BigDecimal 0.0.
        branch.addEx(new DynValFieldGetExpressionValueCfg<>(4L, DataValueTypeEnum.Decimal, "{bill.amount}*2-1"));
        branch.addEx(account);
        // bill.rate is neither a source column nor another field in the branch, so compilation
        // flags this field.
        branch.addEx(new DynValFieldGetExpressionValueCfg<>(6L, DataValueTypeEnum.Decimal, "{bill.rate}+1"));
        // Each depended field is numbered f followed by its id, so id 6 becomes f6, the name used
        // in the compile message.
        branch.getDependedFields().forEach(cfg -> cfg.setNumber("f" + cfg.getId()));
        DynValFieldGetValueCfgBranchGrp grp = new DynValFieldGetValueCfgBranchGrp(false);
        grp.addEx(branch);

        List<Pair<Integer, List<String>>> compileMsg = new ArrayList<>();
        // build records compile problems in compileMsg instead of failing. Here the list ends up
        // with one entry, for f6.
        HierarchyProcessorCfgGroup<Object> cfgGroup = new DynValFieldToUnitCfgModelConvertor().doCompileConvertor(grp).build(compileMsg);
        // the query's fields are dept, amount: the source rows in that order
        SimpleTableColStorage srcTable = new SimpleTableColStorage(2, 2);
        // Row 0 carries D01, which has a mapping row. Row 1 carries D09, which has none.
        srcTable.insertRowData(new Object[]{"D01", "10"}, false, false);
        srcTable.insertRowData(new Object[]{"D09", "0.5"}, false, false);
        PairTuple<IDataTableStorage, SimpleProcessResultCounts[]> result =
                new CommonHierarchyDynValFieldProcessTask("test", "engine", cfgGroup, srcTable, 2).call();

        assertEquals(1, compileMsg.size());
        assertTrue(compileMsg.get(0).getValue().get(0).contains("f6 Not Run: depends on unknown field {bill.rate}"), compileMsg.toString());
        // The result holds two count objects. The second counts one failure, attributed to the D09
        // row.
        assertEquals(2, result.getValue().length);
        assertEquals(1, result.getValue()[1].getResultCnt(ResultCountTypeEnum.Failed_Cnt), "D09 has no mapping row");
        // All six output columns of a row are read. containsAll ignores order, so the test does
        // not fix which column each field lands in.
        List<Object> row0 = Arrays.asList(result.getKey().fetchRowValueCopy(0, new Object[6], new int[]{0, 1, 2, 3, 4, 5}));
        List<Object> row1 = Arrays.asList(result.getKey().fetchRowValueCopy(1, new Object[6], new int[]{0, 1, 2, 3, 4, 5}));
        assertTrue(row0.containsAll(List.of("D01", "10", "CNY", new BigDecimal("19"), "6601")), row0.toString());
        // The D09 row still gets its other values, but not the mapped account 6601.
        assertTrue(row1.containsAll(List.of("D09", "0.5", "CNY", new BigDecimal("0.0"))) && !row1.contains("6601"), row1.toString());
    }
}
