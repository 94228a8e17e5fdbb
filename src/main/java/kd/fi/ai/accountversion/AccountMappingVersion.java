/*
 * Switches account mapping types (ai_accountmaptype) from an old account table and old account ids
 * to new ones, and switches them back. enable collects two sets of mapping records and rewrites
 * their account and table references through the AccountTableRef mapping. It then passes them,
 * with backup records, to saveInfo, which saves both in one transaction. disable reads the update
 * records stored for an org, a date and this metadata, restores the references from them, saves,
 * and then deletes those update records. The basefactor field names derived from fieldmapentry
 * keys tie the first query in enable to the entry fields it loads.
 */
package kd.fi.ai.accountversion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.ext.fi.accountref.AccountTableRef;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 描述:给科目分录f7字段者主表字段设定，如何处理的
 */
public class AccountMappingVersion {

    /**
     * Matched against fieldmapentry.entityid, so the first pass of enable handles only mapping
     * types that have a field mapped to the account view.
     */
    private static final String ACCOUNT_VIEW = "bd_accountview";

    /**
     * The first pass takes mapping types of orgId whose field map points at the account view; each
     * entry row's basefactor field is backed up and then set to its new account id. The second
     * pass takes mapping types whose acctmapentry uses the old table; their mulaccttable, entry
     * tables and accfield values are rewritten. Records from both passes are saved together at the
     * end.
     */
    public static void enable(long orgId, Date enableDate, AccountTableRef accountIdRef) {
        QFilter qfOrg = new QFilter("createorg", QCP.equals, orgId);
        QFilter tableQF = new QFilter("acctmapentry.entryaccttable", QCP.equals, accountIdRef.getOldAccountTableId());
        QFilter entityQF = new QFilter("fieldmapentry.entityid", QCP.equals, ACCOUNT_VIEW);
        DynamicObjectCollection mappingInfo = QueryServiceHelper.query("ai_accountmaptype", "id,fieldmapentry.fieldkey fieldkey", new QFilter[]{qfOrg, entityQF});
        Map<Long, String> idAndKey = new HashMap<>();
        List<QFilter> qfs = new ArrayList<>(idAndKey.size());
        for (DynamicObject mapping : mappingInfo) {
            String key = mapping.getString("fieldkey");
            // Keeps only the last character of fieldkey, e.g. a key ending in 3 gives basefactor3.
            // If one mapping id has several account-view field rows, put keeps the last one read.
            key = BASE_FACTOR + key.substring(key.length() - 1);
            idAndKey.put(mapping.getLong("id"), key);
        }
        // The id filter limits the load to the mapping types found above. Each key adds a filter
        // comparing that basefactor field with the old account ids.
        qfs.add(new QFilter("id", QCP.in, idAndKey.keySet()));
        StringBuilder strB = new StringBuilder();
        for (Map.Entry<Long, String> entry : idAndKey.entrySet()) {
            String value = entry.getValue();
            strB.append("entryentity.");
            strB.append(value);
            strB.append(',');
            qfs.add(new QFilter("entryentity." + value, QCP.in, accountIdRef.getOldAccountIdSet()));
        }
        // The select list ends up as, for example,
        // entryentity.basefactor3,entryentity.basefactor5,id,entryentity.entryid.
        strB.append("id,");
        strB.append("entryentity.entryid");
        List<DynamicObject> accInfos = new ArrayList<>();
        DynamicObject[] accountInfo = BusinessDataServiceHelper.load("ai_accountmaptype", strB.toString(), qfs.toArray(new QFilter[0]));
        List<AccountVersionBackup> backups = new ArrayList<>();
        for (DynamicObject account : accountInfo) {
            String key = idAndKey.get(account.getLong("id"));
            for (DynamicObject entry : account.getDynamicObjectCollection("entryentity")) {
                // The backup is built before set, so it receives the id read from key_id before
                // the rewrite; getNewAccountId is given that same old id.
                backups.add(VersionBackupUtil.genAccountMappingAcctBackUp(orgId, entry.getLong(key + "_id"), enableDate, accountIdRef, account.getLong("id"), entry.getLong("entryid"), key));
                entry.set(key, accountIdRef.getNewAccountId(entry.getLong(key + "_id")));
            }
        }
        // The first-pass records are collected here because accountInfo is reassigned by the
        // second load below.
        Collections.addAll(accInfos, accountInfo);
        String strAc = "id,mulaccttable,acctmapentry.entryaccttable,acctmapentry,entryentity.accfield";
        accountInfo = BusinessDataServiceHelper.load("ai_accountmaptype", strAc, new QFilter[]{qfOrg, tableQF});
        for (DynamicObject account : accountInfo) {
            for (DynamicObject dyo : account.getDynamicObjectCollection("mulaccttable")) {
                // Rows of the multi-select table field that hold the old table id are pointed at
                // the new one, with no backup. enableAccountRef restores them by comparing against
                // the new table id.
                if (dyo.getLong("fbasedataid_id") == accountIdRef.getOldAccountTableId()) {
                    dyo.set("fbasedataid_id", accountIdRef.getNewAccountTableId());
                }
            }
            for (DynamicObject entry : account.getDynamicObjectCollection("acctmapentry")) {
                if (entry.getLong("entryaccttable.id") == accountIdRef.getOldAccountTableId()) {
                    entry.set("entryaccttable_id", accountIdRef.getNewAccountTableId());
                    backups.add(VersionBackupUtil.genAccountMappingTableBackUp(orgId, enableDate, accountIdRef, account.getLong("id"), entry.getLong("id")));
                }
            }
            for (DynamicObject entry : account.getDynamicObjectCollection("entryentity")) {
                Long oldAcc = entry.getLong("accfield.id");
                Long newAcc = accountIdRef.getNewAccountId(oldAcc);
                // Entries whose account has no mapping (null or 0) keep their value and get no
                // backup.
                if (newAcc != null && newAcc != 0) {
                    String name = "accfield";
                    entry.set(name, newAcc);
                    backups.add(VersionBackupUtil.genAccountMappingAcctBackUp(orgId, oldAcc, enableDate, accountIdRef, account.getLong("id"), entry.getLong("id"), name));
                }
            }
        }
        Collections.addAll(accInfos, accountInfo);
        saveInfo(accInfos.toArray(new DynamicObject[0]), backups);
    }

    /**
     * Saves the mapping records and then the backups inside TX.required. Any Throwable marks the
     * transaction for rollback and is rethrown, so within this transaction neither is kept without
     * the other.
     */
    private static void saveInfo(final DynamicObject[] accountInfo, List<AccountVersionBackup> backups) {
        try (TXHandle h = TX.required("accountmappingversion")) {
            try {
                SaveServiceHelper.save(accountInfo);
                VersionBackupUtil.saveVersionBackup(backups);
            } catch (Throwable ex) {
                h.markRollback();
                throw ex;
            }
        }
    }

    /**
     * Undoes one org and date: it loads the bd_account_updaterecord rows for ai_accountmaptype and
     * returns early when there are none. Otherwise it groups the rows by dataid, restores the
     * loaded mapping types, saves them, and deletes the grouped rows. The equals filter on
     * versiondate means disableDate must match the stored date exactly.
     */
    public static void disable(long orgId, Date disableDate, AccountTableRef accountIdRef) {
        QFilter qfOrg = new QFilter("org", QCP.equals, orgId);
        QFilter dateQF = new QFilter("versiondate", QCP.equals, disableDate);
        QFilter metaQF = new QFilter("metadata", QCP.equals, "ai_accountmaptype");
        String select = "dataid,dataentryid,afaccountid,reaccountid,fieldtype";
        DynamicObjectCollection versions = QueryServiceHelper.query("bd_account_updaterecord", select, new QFilter[]{qfOrg, dateQF, metaQF});
        if (versions.isEmpty()) {
            return;
        }
        Map<Long, List<DynamicObject>> mapidForDyo = new HashMap<>();
        for (DynamicObject version : versions) {
            // Groups the update records by mapping type id, so each loaded mapping type finds all
            // of its own records; a type may have several.
            List<DynamicObject> computeIfAbsent = mapidForDyo.computeIfAbsent(version.getLong("dataid"), k -> {
                return new ArrayList<>();
            });
            computeIfAbsent.add(version);
        }
        String selectDis = "id,mulaccttable,acctmapentry.entryaccttable,acctmapentry,entryentity.accfield";
        DynamicObject[] maptypes = BusinessDataServiceHelper.load("ai_accountmaptype", selectDis, new QFilter[]{new QFilter("id", "in", mapidForDyo.keySet())});
        // A changed table restores the stored reaccountid values. An unchanged table instead
        // reverse-maps afaccountid through the old-to-new account map.
        if (accountIdRef.getOldAccountTableId() != accountIdRef.getNewAccountTableId()) {
            enableAccountRef(maptypes, mapidForDyo, accountIdRef);
        } else {
            disEnableSingleAccountRef(maptypes, mapidForDyo, accountIdRef);
        }
        SaveServiceHelper.save(maptypes);
        // Runs after the save, using the same filters plus the grouped ids, so exactly the records
        // consumed above are removed.
        DeleteServiceHelper.delete("bd_account_updaterecord", new QFilter[]{qfOrg, dateQF, metaQF, new QFilter("dataid", "in", mapidForDyo.keySet())});
    }

    /**
     * Applies the same basefactor rewrite as the first pass of enable, but with caller-supplied
     * filters for the mapping query. Loaded entries are changed in memory, and this method saves
     * only the collected backups.
     */
    private static void changeFactoryAccountTable(long orgId, Date enableDate, AccountTableRef accountIdRef, QFilter[] qf) {
        DynamicObjectCollection mappingInfo = QueryServiceHelper.query("ai_accountmaptype", "id,fieldmapentry.fieldkey fieldkey", qf);
        Map<Long, String> idAndKey = new HashMap<>();
        List<QFilter> qfs = new ArrayList<>(idAndKey.size());
        for (DynamicObject mapping : mappingInfo) {
            String key = mapping.getString("fieldkey");
            key = BASE_FACTOR + key.substring(key.length() - 1);
            idAndKey.put(mapping.getLong("id"), key);
        }
        qfs.add(new QFilter("id", QCP.in, idAndKey.keySet()));
        StringBuilder strB = new StringBuilder();
        for (Map.Entry<Long, String> entry : idAndKey.entrySet()) {
            String value = entry.getValue();
            strB.append("entryentity.");
            strB.append(value);
            strB.append(',');
            qfs.add(new QFilter("entryentity." + value, QCP.in, accountIdRef.getOldAccountIdSet()));
        }
        strB.append("id,");
        strB.append("entryentity.entryid");
        DynamicObject[] accountInfo = BusinessDataServiceHelper.load("ai_accountmaptype", strB.toString(), qfs.toArray(new QFilter[0]));
        List<AccountVersionBackup> backups = new ArrayList<>();
        for (DynamicObject account : accountInfo) {
            String key = idAndKey.get(account.getLong("id"));
            for (DynamicObject entry : account.getDynamicObjectCollection("entryentity")) {
                backups.add(VersionBackupUtil.genAccountMappingAcctBackUp(orgId, entry.getLong(key + "_id"), enableDate, accountIdRef, account.getLong("id"), entry.getLong("entryid"), key));
                entry.set(key, accountIdRef.getNewAccountId(entry.getLong(key + "_id")));
            }
        }
        VersionBackupUtil.saveVersionBackup(backups);
    }

    private static void disEnableSingleAccountRef(DynamicObject[] maptypes, Map<Long, List<DynamicObject>> mapidForDyo, AccountTableRef accountIdRef) {
        Iterator iterator;
        for (DynamicObject maptype : maptypes) {
            // Every loaded id came from mapidForDyo's keys, so this lookup finds a list.
            List<DynamicObject> vers = mapidForDyo.get(maptype.getLong("id"));
            for (DynamicObject ver : vers) {
                if (Objects.equals(ver.getString("fieldtype"), "acct")) {
                    iterator = maptype.getDynamicObjectCollection("entryentity").iterator();
                    while (iterator.hasNext()) {
                        DynamicObject dyo = (DynamicObject) iterator.next();
                        // Sets accfield to the old account id whose mapped new id equals
                        // afaccountid. If several old ids map to that value, the last one iterated
                        // wins; records of other field types are skipped.
                        if (dyo.getLong("id") == ver.getLong("dataentryid")) {
                            Map<Long, Long> oldAndNewAccountRef = accountIdRef.getAccountRef().getOldAndNewAccountRef();
                            for (Map.Entry<Long, Long> entry : oldAndNewAccountRef.entrySet()) {
                                if (entry.getValue() == ver.getLong("afaccountid")) {
                                    dyo.set("accfield", entry.getKey());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores from stored ids: an acct record sets the matching entryentity row's accfield to
     * reaccountid, and any other record sets the matching acctmapentry row's entryaccttable. Only
     * the first row with that id is changed.
     */
    private static void enableAccountRef(DynamicObject[] maptypes, Map<Long, List<DynamicObject>> mapidForDyo, AccountTableRef accountIdRef) {
        for (DynamicObject maptype : maptypes) {
            List<DynamicObject> vers = mapidForDyo.get(maptype.getLong("id"));
            for (DynamicObject ver : vers) {
                if (Objects.equals(ver.getString("fieldtype"), "acct")) {
                    for (DynamicObject dyo : maptype.getDynamicObjectCollection("entryentity")) {
                        if (dyo.getLong("id") == ver.getLong("dataentryid")) {
                            dyo.set("accfield", ver.getLong("reaccountid"));
                            break;
                        }
                    }
                } else {
                    for (DynamicObject dyo : maptype.getDynamicObjectCollection("acctmapentry")) {
                        if (dyo.getLong("id") == ver.getLong("dataentryid")) {
                            dyo.set("entryaccttable", ver.getLong("reaccountid"));
                            break;
                        }
                    }
                }
                // Runs once per update record, but after the first run no row still holds the new
                // table id, so later runs change nothing.
                for (DynamicObject dyo : maptype.getDynamicObjectCollection("mulaccttable")) { // 多核算
                    if (dyo.getLong("fbasedataid_id") == accountIdRef.getNewAccountTableId()) {
                        dyo.set("fbasedataid_id", accountIdRef.getOldAccountTableId());
                    }
                }
            }
        }
    }

    /**
     * Prefix for the entry field names, each formed with the last character of a fieldkey.
     */
    private static final String BASE_FACTOR = "basefactor";
}
