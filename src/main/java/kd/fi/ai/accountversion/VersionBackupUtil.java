/*
 * Builds AccountVersionBackup values that record one account or account-table change and writes
 * them as new bd_account_updaterecord rows. Each value names the metadata, field type, field name
 * and entry name, and carries the org, the ids before and after the revision, the version date,
 * the data id and the entry id. genBackUp fills every field. The two public factories preset the
 * names for the account mapping entity, and VchTemplateVersion calls genBackUp directly for
 * voucher templates. saveVersionBackup turns a whole list into records and stores them with one
 * save call.
 */
package kd.fi.ai.accountversion;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.accountref.AccountTableRef;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 描述:科目修订备份工具类，备份记录保存到 bd_account_updaterecord
 */
public class VersionBackupUtil {

    /**
     * Metadata value for backups taken from the account mapping entity.
     */
    private static final String META_ACCOUNT_MAP = "ai_accountmaptype";

    /**
     * 科目映射中科目的备份：reaccountid 为修订前科目，afaccountid 为修订后科目
     */
    public static AccountVersionBackup genAccountMappingAcctBackUp(long orgId, long oldAccountId, Date versionDate, AccountTableRef accountIdRef,
            long dataId, long dataEntryId, String fieldName) {
        // An account with no revised id is stored with afaccountid 0, so the backup is still
        // written.
        Long newAccountId = accountIdRef.getNewAccountId(oldAccountId);
        return genBackUp(META_ACCOUNT_MAP, "acct", fieldName, "entryentity", orgId, oldAccountId, newAccountId == null ? 0L : newAccountId,
                versionDate, dataId, dataEntryId);
    }

    /**
     * 科目映射中科目表的备份：reaccountid 为修订前科目表，afaccountid 为修订后科目表
     */
    public static AccountVersionBackup genAccountMappingTableBackUp(long orgId, Date versionDate, AccountTableRef accountIdRef, long dataId, long dataEntryId) {
        // Table-level backup: reaccountid and afaccountid hold the old and new account table ids,
        // and the field and entry names point at the mapping's account table field.
        return genBackUp(META_ACCOUNT_MAP, "table", "entryaccttable", "acctmapentry", orgId, accountIdRef.getOldAccountTableId(),
                accountIdRef.getNewAccountTableId(), versionDate, dataId, dataEntryId);
    }

    /**
     * Copies every argument into a new backup; reAccountId is the value before the revision and
     * afAccountId the value after it.
     */
    static AccountVersionBackup genBackUp(String metadata, String fieldType, String fieldName, String entryName, long orgId, long reAccountId,
            long afAccountId, Date versionDate, long dataId, long dataEntryId) {
        AccountVersionBackup backup = new AccountVersionBackup();
        backup.setMetadata(metadata);
        backup.setFieldtype(fieldType);
        backup.setFieldname(fieldName);
        backup.setEntryname(entryName);
        backup.setOrg(orgId);
        backup.setReaccountid(reAccountId);
        backup.setAfaccountid(afAccountId);
        backup.setVersiondate(versionDate);
        backup.setDataid(dataId);
        backup.setDataentryid(dataEntryId);
        return backup;
    }

    public static void saveVersionBackup(List<AccountVersionBackup> backups) {
        // A null or empty list returns at once, without any save call.
        if (backups == null || backups.isEmpty()) {
            return;
        }
        // One new record per backup, kept in list order.
        DynamicObject[] records = new DynamicObject[backups.size()];
        for (int i = 0; i < records.length; i++) {
            AccountVersionBackup backup = backups.get(i);
            DynamicObject record = BusinessDataServiceHelper.newDynamicObject("bd_account_updaterecord");
            record.set("metadata", backup.getMetadata());
            record.set("fieldtype", backup.getFieldtype());
            record.set("fieldname", backup.getFieldname());
            record.set("entryname", backup.getEntryname());
            record.set("org", backup.getOrg());
            record.set("reaccountid", backup.getReaccountid());
            record.set("afaccountid", backup.getAfaccountid());
            record.set("versiondate", backup.getVersiondate());
            record.set("dataid", backup.getDataid());
            record.set("dataentryid", backup.getDataentryid());
            records[i] = record;
        }
        // All records go to the database in one save call.
        SaveServiceHelper.save(records);
    }
}
