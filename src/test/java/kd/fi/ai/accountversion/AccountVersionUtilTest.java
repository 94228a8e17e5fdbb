/*
 * Tests moving an organisation's account mappings and voucher templates to a new account table
 * version. AccountVersionUtil.enable takes an org, a date and an AccountTableRef that pairs an old
 * table with a new one and maps old account ids to new ones. It rewrites the stored account map
 * type and the fixed accounts in templates, and writes one backup row per change to
 * bd_account_updaterecord. disable, given the same arguments, restores the old ids and removes
 * those backups. Each test uses its own org id and record ids.
 */
package kd.fi.ai.accountversion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fi.accountref.AccountTableRef;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplEntry;

class AccountVersionUtilTest {

    /**
     * Builds a detached row from alternating name/value pairs. Names must be strings, and an odd
     * argument count fails on the last name.
     */
    private static DynamicObject row(Object... values) {
        DynamicObject row = new DynamicObject(null);
        for (int i = 0; i < values.length; i += 2) {
            row.set((String) values[i], values[i + 1]);
        }
        return row;
    }

    private static DynamicObjectCollection rows(DynamicObject... rows) {
        DynamicObjectCollection collection = new DynamicObjectCollection();
        collection.addAll(List.of(rows));
        return collection;
    }

    /**
     * Loads a stored template, parses its JSON and returns the fixed account id of the first entry
     * of the first group, where the tests put their only entry.
     */
    private static long templateAccount(long id) {
        String json = BusinessDataServiceHelper.loadSingle(id, "ai_vchtemplate").getString("fxml");
        return VCHTemplate.deserializeFromString(json, null).getBizGroups().get(0).getVchEntrys().get(0).getAcctsSet().getConstid();
    }

    @Test
    void enableSwitchesMappingsAndTemplatesToTheNewVersionWithBackupsAndDisableRestoresThem() {
        long org = 81001L;
        DynamicObject mapType = BusinessDataServiceHelper.newDynamicObject("ai_accountmaptype");
        mapType.set("id", 8701L);
        mapType.set("createorg", org);
        // The map type refers to table 8801 both in its entry and in its multi-table list. It has
        // two account rows: 8901, which the ref maps, and 8909, which it does not.
        mapType.set("acctmapentry", rows(row("id", 87010L, "entryaccttable", 8801L)));
        mapType.set("mulaccttable", rows(row("fbasedataid", 8801L)));
        mapType.set("fieldmapentry", rows());
        mapType.set("entryentity", rows(row("id", 87011L, "accfield", 8901L), row("id", 87012L, "accfield", 8909L)));
        VchTplEntry entry = new VchTplEntry();
        entry.setSeq(1);
        VchTplAccts accts = new VchTplAccts();
        accts.setSourcetype("fix");
        accts.setConstid(8901L);
        entry.setAcctsSet(accts);
        VchTplBizGroup group = new VchTplBizGroup();
        group.setVchEntrys(new ArrayList<>(List.of(entry)));
        VCHTemplate template = new VCHTemplate();
        template.setBizGroups(new ArrayList<>(List.of(group)));
        DynamicObject tpl = BusinessDataServiceHelper.newDynamicObject("ai_vchtemplate");
        tpl.set("id", 8601L);
        tpl.set("createorg", org);
        tpl.set("fxml", template.serializeToString().get(VCHTemplate.Key_Json));
        SaveServiceHelper.save(new DynamicObject[]{mapType, tpl});
        // Table 8801 moves to 8811, and account 8901 moves to 8911. Account 8909 has no pair.
        AccountTableRef ref = new AccountTableRef(8801L, 8811L, Map.of(8901L, 8911L));
        Date date = new Date(1764547200000L);

        AccountVersionUtil.enable(org, date, ref);
        DynamicObject switched = BusinessDataServiceHelper.loadSingle(8701L, "ai_accountmaptype");
        assertEquals(8811L, switched.getDynamicObjectCollection("acctmapentry").get(0).getLong("entryaccttable.id"));
        assertEquals(8811L, switched.getDynamicObjectCollection("mulaccttable").get(0).getLong("fbasedataid_id"));
        assertEquals(8911L, switched.getDynamicObjectCollection("entryentity").get(0).getLong("accfield"));
        // An account missing from the ref's map is left unchanged and gets no backup.
        assertEquals(8909L, switched.getDynamicObjectCollection("entryentity").get(1).getLong("accfield"));
        assertEquals(8911L, templateAccount(8601L));
        QFilter[] ofOrg = new QFilter("org", "=", org).toArray();
        List<String> backups = new ArrayList<>();
        QueryServiceHelper.query("bd_account_updaterecord", "metadata,fieldtype,reaccountid,afaccountid", ofOrg)
                .forEach(b -> backups.add(b.getString("metadata") + " " + b.getString("fieldtype") + " " + b.getLong("reaccountid") + "->" + b.getLong("afaccountid")));
        // The backups come back in this order: the map type's table change, the map type's account
        // change, then the template's account change.
        assertEquals(List.of("ai_accountmaptype table 8801->8811", "ai_accountmaptype acct 8901->8911", "ai_vchtemplate acct 8901->8911"), backups);

        // disable, with the same org, date and ref, undoes all three changes and leaves no backup
        // row for the org.
        AccountVersionUtil.disable(org, date, ref);
        DynamicObject restored = BusinessDataServiceHelper.loadSingle(8701L, "ai_accountmaptype");
        assertEquals(8801L, restored.getDynamicObjectCollection("acctmapentry").get(0).getLong("entryaccttable.id"));
        assertEquals(8801L, restored.getDynamicObjectCollection("mulaccttable").get(0).getLong("fbasedataid_id"));
        assertEquals(8901L, restored.getDynamicObjectCollection("entryentity").get(0).getLong("accfield"));
        assertEquals(8901L, templateAccount(8601L));
        assertTrue(QueryServiceHelper.query("bd_account_updaterecord", "id", ofOrg).isEmpty());
    }

    @Test
    void aFactorRowIsBackedUpOnceAndDisablingOneVersionKeepsTheBackupsOfAnother() {
        long org = 82001L;
        DynamicObject mapType = BusinessDataServiceHelper.newDynamicObject("ai_accountmaptype");
        mapType.set("id", 8702L);
        mapType.set("createorg", org);
        mapType.set("acctmapentry", rows(row("id", 87020L, "entryaccttable", 8801L)));
        mapType.set("mulaccttable", rows(row("fbasedataid", 8801L)));
        // The field map ties factor1 to bd_accountview, which makes the entry's basefactor1 value
        // 8902 an account to switch. Together with the table change, this gives the two backups
        // counted below.
        mapType.set("fieldmapentry", rows(row("entityid", "bd_accountview", "fieldkey", "factor1")));
        mapType.set("entryentity", rows(row("id", 87021L, "entryid", 87021L, "basefactor1", 8902L)));
        SaveServiceHelper.save(new DynamicObject[]{mapType});
        QFilter[] ofOrg = new QFilter("org", "=", org).toArray();

        AccountVersionUtil.enable(org, new Date(1764547200000L), new AccountTableRef(8801L, 8811L, Map.of(8902L, 8912L)));
        assertEquals(2, QueryServiceHelper.query("bd_account_updaterecord", "id", ofOrg).size());
        // The second version continues from the first: table 8811 moves to 8821, and account 8912
        // moves to 8922.
        AccountTableRef next = new AccountTableRef(8811L, 8821L, Map.of(8912L, 8922L));
        Date nextDate = new Date(1767225600000L);
        AccountVersionUtil.enable(org, nextDate, next);
        AccountVersionUtil.disable(org, nextDate, next);
        // The count is back to what the first enable left. Disabling the version dated nextDate
        // therefore keeps the first version's backups.
        assertEquals(2, QueryServiceHelper.query("bd_account_updaterecord", "id", ofOrg).size());
    }
}
