/*
 * Turns built vouchers into stored-document `DynamicObject`s with `toDynamicObjectVoucher`, using
 * dynamic proxies in place of the build service's contexts. The general-ledger test runs the
 * cash-flow steps of `VoucherCashFlowUtils` before conversion. It checks that base-data references
 * resolve, that a zero-amount entry is dropped and which cash-flow items survive. The
 * business-voucher test converts the same kind of voucher under three settings. An org parameter
 * and a per-bill-type config decide whether entries are written and whether their assist
 * sub-entries come with them.
 */
package kd.fi.ai.mservice.builder.buildresult;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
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
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;
import kd.fi.ai.BizAssit;
import kd.fi.ai.BizAssitEntry;
import kd.fi.ai.GenVoucherMemoryMergeTask;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.builder.AcctBookInfo;
import kd.fi.ai.builder.IBuildVchContext;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.dap.DapCache;
import kd.fi.ai.enums.ZeroAmountSysParamEnum;
import kd.fi.ai.util.DapBuildVoucherCommonUtil;
import kd.fi.ai.util.VoucherCashFlowUtils;

class GLVoucherTest {

    /** The build service's context: a property keeps what is set, maps start empty. */
    @SuppressWarnings("unchecked")
    private static <T> T context(Class<T> type) {
        Map<String, Object> values = new HashMap<>();
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("setEnableBizVoucherByOrg")) {
                // Stored under the key that `isEnableBizVoucherByOrg` strips to, so a later read
                // returns the parameter that was in force when the setter ran.
                values.put("enablebizvoucherbyorg", DapBuildVoucherCommonUtil.getEnableBizVoucherSystemParam((Long) args[0]));
                return null;
            } else if (method.getName().equals("getDapConfig")) {
                return DapCache.getDapConfigCache(((ISingleTaskContext) proxy).getTemplate().getSourceBill());
            }
            // The `^` anchor strips only a leading prefix. `isEnableBizVoucherByOrg` becomes
            // `enablebizvoucherbyorg`, while a name like `getSettings` keeps `settings`.
            String name = method.getName().replaceFirst("^(get|set|is)", "").toLowerCase();
            if (method.getName().startsWith("set")) {
                values.put(name, args[0]);
                return null;
            }
            // A getter with a `Map` return type gets a new `HashMap` the first time, and that map
            // is kept, so `getBooks().put` in a test changes what later reads see. For other types
            // an unset value gives null, and since `computeIfAbsent` does not store a null result,
            // nothing is recorded.
            return values.computeIfAbsent(name, k -> Map.class.isAssignableFrom(method.getReturnType()) ? new HashMap<>() : null);
        });
    }

    /**
     * Each field value is written as `name=value` and split at `=`. For example, `number=2024-02`
     * sets `number` to `2024-02`. Only the text between the first and second `=` becomes the
     * value.
     */
    private static void save(String entity, long id, String... fieldValues) {
        DynamicObject data = BusinessDataServiceHelper.newDynamicObject(entity);
        data.set("id", id);
        for (String fieldValue : fieldValues) {
            data.set(fieldValue.split("=")[0], fieldValue.split("=")[1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{data});
    }

    /**
     * The account number is `A` followed by the id, such as A7711. The check-item and currency
     * entries are empty collections instead of null.
     */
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

    /**
     * Every entry gets the same main cash-flow item 7731, supplementary item 7732 and
     * supplementary amount 10. Which of these stay depends on the cash-flow steps of the test.
     */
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
        // `gl_voucher` is registered with an `entries` entry type so that the converted document
        // has an `entries` collection.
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
        // Account 7711 is marked cash and 7712 not. The type codes `1` and `4` are stored as
        // given, and the first assertion below expects the voucher to report both a cash account
        // and the other flagged account.
        account(7711, true, "1");
        account(7712, false, "4");
        // Only item 7731 is saved, as a leaf with `isdealactivity` set. No `bd_cashflowitem` row
        // exists for 7732.
        DynamicObject operating = BusinessDataServiceHelper.newDynamicObject("bd_cashflowitem");
        operating.set("id", 7731L);
        operating.set("isleaf", true);
        operating.set("isdealactivity", true);
        operating.set("checkitementry", new DynamicObjectCollection());
        SaveServiceHelper.save(new DynamicObject[]{operating});
        IBuildVchContext buildCtx = context(IBuildVchContext.class);
        // `getBooks` returns the map the proxy keeps, so this entry for book 1 is visible to every
        // later call on `buildCtx`.
        buildCtx.getBooks().put(1L, new AcctBookInfo());
        ISingleTaskContext taskCtx = context(ISingleTaskContext.class);
        taskCtx.setBuildVchContext(buildCtx);
        taskCtx.setBookInfo(new AcctBookInfo());
        // Under this setting an entry with zero debit and credit is not written. The third entry
        // (account 0, 0/0) is the one left out.
        taskCtx.setZeroAmountGenEntryParam(ZeroAmountSysParamEnum.ALWAYS_NOT_GENERATE);
        GLVoucher voucher = new GLVoucher();
        voucher.setId(7700);
        voucher.setNumber("V-7700");
        voucher.setOrgId(7701);
        voucher.setPeriodId(7702);
        voucher.setVchTypeId(7703L);
        voucher.setBookTypeId(7704);
        voucher.setSourceSys("gv");
        // `List.of` is immutable, so it is copied into an `ArrayList` to give the voucher a list
        // that can be changed.
        voucher.setEntryRows(new ArrayList<>(List.of(entry(7711, true, "50", "0"), entry(7712, false, "0", "50"), entry(0, false, "0", "0"))));

        // The cash-flow items are processed and then cleared before conversion, so the document
        // holds the result of both steps.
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
        // Three entries were built; the zero-amount one is dropped, leaving two.
        assertEquals(2, entries.size());
        assertEquals("A7711", entries.get(0).getDynamicObject("account").getString("number"));
        // The cash account's entry ends with both cash-flow items at 0. The other entry keeps main
        // item 7731 but its supplementary item is 0.
        assertEquals(0L, entries.get(0).getLong("maincfitem"));
        assertEquals(0L, entries.get(0).getLong("suppcfitem"));
        assertEquals(7731L, entries.get(1).getLong("maincfitem"));
        assertEquals(0L, entries.get(1).getLong("suppcfitem"));
        // Each entry row's `parentid` is the voucher's id, 7700.
        assertEquals(7700L, entries.get(1).getLong("parentid"));
    }

    /** A stored template of a bill type that builds business vouchers, read as the build service reads it. */
    private static VCHTemplate template(long id, String billType) {
        VCHTemplate template = new VCHTemplate();
        template.setSourceBill(billType);
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        bill.set("id", billType);
        DynamicObject stored = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
        stored.set("id", id);
        stored.set("fsourcebill", bill);
        stored.set("enable", "1");
        stored.set("buildbizvoucher", true);
        stored.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
        SaveServiceHelper.save(new DynamicObject[]{stored});
        return DapCache.getTemplate(id, null);
    }

    /**
     * One entry on account 7811 with a local debit of 10 and one assist row, `customer` = C1. The
     * three conversions below differ only in id and org.
     */
    private static BizVoucher bizVoucher(long id, long org) {
        BizVoucher voucher = new BizVoucher();
        voucher.setId(id);
        voucher.setOrgId(org);
        BizVoucherEntry entry = new BizVoucherEntry();
        entry.setAccountId(7811);
        entry.setLocalDebit(BigDecimal.TEN);
        BizAssit assist = new BizAssit();
        assist.setAsstype("customer");
        assist.setAssval("C1");
        entry.setBizAssitEntry(new BizAssitEntry());
        entry.getBizAssitEntry().getBizAssits().add(assist);
        voucher.getEntryRows().add(entry);
        return voucher;
    }

    @Test
    void aBusinessVoucherKeepsItsEntriesWhereItsOrgSwitchesThemOnOrItsBillTypeSavesThem() {
        // `ai_bizvoucher` is registered with `entryentity` holding `subentryentity`, matching the
        // two collections the assertions read.
        EntryType subEntryType = new EntryType();
        subEntryType.setName("subentryentity");
        EntryType entryType = new EntryType();
        entryType.setName("entryentity");
        entryType.addProperty(new EntryProp("subentryentity", subEntryType));
        MainEntityType voucherType = new MainEntityType("ai_bizvoucher");
        voucherType.addProperty(new EntryProp("entryentity", entryType));
        MemoryEntityStore.registerEntityType(voucherType);
        // The parameter turns business vouchers on for org 7801 only. No parameter is saved for
        // 7802.
        SystemParamServiceHelper.saveAppParameter("83bfebc8000017ac", "10", 7801L, 0L, Map.of("isbizvoucher", true));
        DynamicObject savingBill = BusinessDataServiceHelper.newDynamicObject("bos_entityobject");
        savingBill.set("id", "bv_saving");
        // Bill type `bv_saving` has a DAP config with `savebizvoucherentry` on. `bv_plain` has
        // none.
        DynamicObject config = BusinessDataServiceHelper.newDynamicObject("ai_dapconfig");
        config.set("billentity", savingBill);
        config.set("savebizvoucherentry", true);
        SaveServiceHelper.save(new DynamicObject[]{config});
        ISingleTaskContext taskCtx = context(ISingleTaskContext.class);
        taskCtx.setBuildVchContext(context(IBuildVchContext.class));
        taskCtx.setBookInfo(new AcctBookInfo());
        taskCtx.setGenVoucherMemoryMergeTask(new GenVoucherMemoryMergeTask("bv-test", new HashSet<>(), "bv_plain"));

        taskCtx.setTemplate(template(7821, "bv_plain"));
        // The setting is read through the proxy at this moment, so it must be set before each
        // conversion. The third conversion still runs under the 7802 setting because only the
        // template changes before it.
        taskCtx.setEnableBizVoucherByOrg(7801L);
        // Org 7801 with `bv_plain` has the parameter on, so the entry is kept with its assist row.
        DynamicObjectCollection switchedOn = bizVoucher(7831, 7801).toDynamicObjectVoucher(taskCtx).getDynamicObjectCollection("entryentity");
        taskCtx.setEnableBizVoucherByOrg(7802L);
        // Org 7802 with `bv_plain` has neither the parameter nor a config, so no entries are
        // written.
        DynamicObjectCollection switchedOff = bizVoucher(7832, 7802).toDynamicObjectVoucher(taskCtx).getDynamicObjectCollection("entryentity");
        taskCtx.setTemplate(template(7822, "bv_saving"));
        // Org 7802 with `bv_saving` keeps the entry because of the config, but the assertion below
        // expects its assist sub-entries to be left out.
        DynamicObjectCollection saved = bizVoucher(7833, 7802).toDynamicObjectVoucher(taskCtx).getDynamicObjectCollection("entryentity");

        assertEquals(1, switchedOn.size());
        assertEquals(7831L, switchedOn.get(0).getLong("parentid"));
        assertEquals(7811L, switchedOn.get(0).getLong("account.id"));
        // The assist value C1 lands in the sub-entry field `value`.
        assertEquals("C1", switchedOn.get(0).getDynamicObjectCollection("subentryentity").get(0).getString("value"));
        assertEquals(0, switchedOff.size());
        assertEquals(1, saved.size());
        assertEquals(0, saved.get(0).getDynamicObjectCollection("subentryentity").size());
    }
}
