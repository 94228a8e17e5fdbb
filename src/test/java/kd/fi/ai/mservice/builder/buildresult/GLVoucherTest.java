package kd.fi.ai.mservice.builder.buildresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.property.EntryProp;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MemoryEntityStore;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.builder.AcctBookInfo;
import kd.fi.ai.builder.IBuildVchContext;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.util.VoucherCashFlowUtils;

class GLVoucherTest {

    /** The build service's context: a property keeps what is set, maps start empty. */
    @SuppressWarnings("unchecked")
    private static <T> T context(Class<T> type) {
        Map<String, Object> values = new HashMap<>();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            String name = method.getName().replaceFirst("^(get|set|is)", "").toLowerCase();
            if (method.getName().startsWith("set")) {
                values.put(name, args[0]);
                return null;
            }
            return values.computeIfAbsent(name, k -> Map.class.isAssignableFrom(method.getReturnType()) ? new HashMap<>() : null);
        });
    }

    private static void save(String entity, long id, String... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        data.set("id", id);
        for (String fieldValue : fieldValues) {
            data.set(fieldValue.split("=")[0], fieldValue.split("=")[1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{data});
    }

    private static void account(long id, boolean cash, String accountType) {
        DynamicObject type = BusinessDataServiceHelper.newDynamicObject("bd_accounttype");
        type.set("accounttype", accountType);
        DynamicObject account = BusinessDataServiceHelper.newDynamicObject("bd_accountview");
        account.set("id", id);
        account.set("number", "A" + id);
        account.set("iscash", cash);
        account.set("accounttype", type);
        account.set("checkitementry", new DynamicObjectCollection());
        account.set("currencyentry", new DynamicObjectCollection());
        SaveServiceHelper.save(new DynamicObject[]{account});
    }

    private static GLVoucherEntry entry(long account, boolean cash, String debit, String credit) {
        GLVoucherEntry entry = new GLVoucherEntry();
        entry.setAccountId(account);
        entry.setCashAcct(cash);
        entry.setLocalDebit(new BigDecimal(debit));
        entry.setLocalCredit(new BigDecimal(credit));
        entry.setMaincfitemID(7731);
        entry.setSupcfitemID(7732);
        entry.setSupcfamount(BigDecimal.TEN);
        return entry;
    }

    @Test
    void aBuiltVoucherBecomesADocumentWithItsBaseDataAndItsCashFlowCleared() {
        MainEntityType voucherType = new MainEntityType("gl_voucher");
        EntryType entryType = new EntryType();
        entryType.setName("entries");
        voucherType.addProperty(new EntryProp("entries", entryType));
        MemoryEntityStore.registerEntityType(voucherType);
        save("bos_org", 7701, "name=Org 7701");
        save("bd_period", 7702, "number=2024-02");
        save("gl_vouchertype", 7703, "name=记");
        save("bd_accountbookstype", 7704, "name=主账簿");
        DynamicObject app = BusinessDataServiceHelper.newDynamicObject("bos_devportal_bizapp");
        app.set("id", "gv");
        app.set("number", "GV");
        SaveServiceHelper.save(new DynamicObject[]{app});
        account(7711, true, "1");
        account(7712, false, "4");
        DynamicObject operating = BusinessDataServiceHelper.newDynamicObject("bd_cashflowitem");
        operating.set("id", 7731L);
        operating.set("isleaf", true);
        operating.set("isdealactivity", true);
        operating.set("checkitementry", new DynamicObjectCollection());
        SaveServiceHelper.save(new DynamicObject[]{operating});
        IBuildVchContext buildCtx = context(IBuildVchContext.class);
        buildCtx.getBooks().put(1L, new AcctBookInfo());
        ISingleTaskContext taskCtx = context(ISingleTaskContext.class);
        taskCtx.setBuildVchContext(buildCtx);
        taskCtx.setBookInfo(new AcctBookInfo());
        taskCtx.setZeroAmountGenEntryParam(ZeroAmountSysParamEnum.ALWAYS_NOT_GENERATE);
        GLVoucher voucher = new GLVoucher();
        voucher.setId(7700);
        voucher.setNumber("V-7700");
        voucher.setOrgId(7701);
        voucher.setPeriodId(7702);
        voucher.setVchTypeId(7703L);
        voucher.setBookTypeId(7704);
        voucher.setSourceSys("gv");
        voucher.setEntryRows(new ArrayList<>(List.of(entry(7711, true, "50", "0"), entry(7712, false, "0", "50"), entry(0, false, "0", "0"))));

        VoucherCashFlowUtils.processCashFlowItem(voucher, buildCtx);
        VoucherCashFlowUtils.clearCashFlowAndSupData(voucher, buildCtx, false);
        DynamicObject doc = voucher.toDynamicObjectVoucher(taskCtx);

        assertTrue(voucher.isHasCashAcct() && voucher.isHasSyAcct());
        assertEquals("V-7700", doc.getString("billno"));
        assertEquals("Org 7701", doc.getString("org.name"));
        assertEquals("2024-02", doc.getString("period.number"));
        assertEquals("记", doc.getString("vouchertype.name"));
        assertEquals("GV", doc.getString("sourcesys.number"));
        DynamicObjectCollection entries = doc.getDynamicObjectCollection("entries");
        assertEquals(2, entries.size());
        assertEquals("A7711", entries.get(0).getDynamicObject("account").getString("number"));
        assertEquals(0L, entries.get(0).getLong("maincfitem"));
        assertEquals(0L, entries.get(0).getLong("suppcfitem"));
        assertEquals(7731L, entries.get(1).getLong("maincfitem"));
        assertEquals(0L, entries.get(1).getLong("suppcfitem"));
        assertEquals(7700L, entries.get(1).getLong("parentid"));
    }
}
