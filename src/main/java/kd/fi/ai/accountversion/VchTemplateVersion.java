/*
 * Switches the fixed accounts in an organization's voucher templates to their revised accounts,
 * and switches them back. enable loads every template created by the org and parses its fxml. Each
 * entry whose account set has source type "fix" and has a non-zero new id gets the new id, and a
 * backup row keeps the old one. The changed templates are saved before the backups. disable reads
 * those backup rows for the same org, date and metadata, writes the old ids back into entries
 * matched by sequence, saves the templates and deletes the rows. So disable only undoes what an
 * enable with the same date recorded.
 */
package kd.fi.ai.accountversion;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.ext.fi.accountref.AccountTableRef;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchTplAccts;
import kd.fi.ai.VchTplBizGroup;
import kd.fi.ai.VchTplEntry;

/**
 * 描述:凭证模板分录的固定科目随科目修订切换，并备份修订前科目
 */
public class VchTemplateVersion {

    /**
     * Serves both as the entity loaded and as the metadata value in backup rows; disable filters
     * the rows on it.
     */
    private static final String VCH_TEMPLATE = "ai_vchtemplate";
    /**
     * Stored as the backup's field name, recording that the constant account id was the field that
     * changed.
     */
    private static final String FIELD_CONSTID = "constid";

    /**
     * The enableDate becomes each backup's versiondate; disable matches rows on that exact date,
     * so the same date must be passed to undo this switch.
     */
    public static void enable(long orgId, Date enableDate, AccountTableRef accountIdRef) {
        DynamicObject[] templates = BusinessDataServiceHelper.load(VCH_TEMPLATE, "id,fxml",
                new QFilter[]{new QFilter("createorg", QCP.equals, orgId)});
        List<DynamicObject> changed = new ArrayList<>();
        List<AccountVersionBackup> backups = new ArrayList<>();
        for (DynamicObject template : templates) {
            VCHTemplate vchTemplate = VCHTemplate.deserializeFromString(template.getString("fxml"), null);
            boolean isChanged = false;
            for (VchTplEntry entry : getEntries(vchTemplate)) {
                VchTplAccts accts = entry.getAcctsSet();
                // Only fixed-source account sets are switched. A missing set or any other source
                // type leaves newAccountId null, and the entry is skipped.
                Long newAccountId = accts == null || !"fix".equals(accts.getSourcetype()) ? null : accountIdRef.getNewAccountId(accts.getConstid());
                // A null or zero new id means the account has no revision. For example, constid
                // 1001 mapped to 2001 records reaccountid 1001 and afaccountid 2001, with the
                // template id as dataid and the entry seq as dataentryid.
                if (newAccountId != null && newAccountId != 0) {
                    // The backup is built before setConstid, so it still reads the old account id.
                    backups.add(VersionBackupUtil.genBackUp(VCH_TEMPLATE, "acct", FIELD_CONSTID, "entry", orgId, accts.getConstid(), newAccountId,
                            enableDate, template.getLong("id"), entry.getSeq()));
                    accts.setConstid(newAccountId);
                    isChanged = true;
                }
            }
            // Templates whose entries all stayed the same are neither reserialized nor saved.
            if (isChanged) {
                template.set("fxml", vchTemplate.serializeToString().get(VCHTemplate.Key_Json));
                changed.add(template);
            }
        }
        // Templates are saved first, then the backup rows that disable later reads.
        SaveServiceHelper.save(changed.toArray(new DynamicObject[0]));
        VersionBackupUtil.saveVersionBackup(backups);
    }

    /**
     * Undoes enable for one org and version date; the filters repeat the fields enable stored in
     * each backup row.
     */
    public static void disable(long orgId, Date disableDate, AccountTableRef accountIdRef) {
        QFilter[] filters = new QFilter[]{new QFilter("org", QCP.equals, orgId), new QFilter("versiondate", QCP.equals, disableDate),
                new QFilter("metadata", QCP.equals, VCH_TEMPLATE)};
        // Each row gives the template id (dataid), the entry sequence (dataentryid) and the
        // account before the revision (reaccountid).
        DynamicObjectCollection versions = QueryServiceHelper.query("bd_account_updaterecord", "dataid,dataentryid,reaccountid", filters);
        List<DynamicObject> changed = new ArrayList<>();
        for (DynamicObject version : versions) {
            // Reuses a template already edited in this run, so several rows for one template build
            // on the same object instead of reloading it and losing earlier changes.
            DynamicObject template = changed.stream().filter(t -> t.getLong("id") == version.getLong("dataid")).findFirst()
                    .orElseGet(() -> BusinessDataServiceHelper.loadSingle(version.getLong("dataid"), VCH_TEMPLATE));
            // Skips rows whose template can no longer be loaded.
            if (template == null) {
                continue;
            }
            VCHTemplate vchTemplate = VCHTemplate.deserializeFromString(template.getString("fxml"), null);
            for (VchTplEntry entry : getEntries(vchTemplate)) {
                // Matches entries by sequence number, the value enable stored as dataentryid;
                // entries without an account set are left alone.
                if (entry.getSeq() == version.getLong("dataentryid") && entry.getAcctsSet() != null) {
                    entry.getAcctsSet().setConstid(version.getLong("reaccountid"));
                }
            }
            // Reserializes after every row, even when no entry matched.
            template.set("fxml", vchTemplate.serializeToString().get(VCHTemplate.Key_Json));
            // Adds the object only once, since later rows for the same template reuse it.
            if (!changed.contains(template)) {
                changed.add(template);
            }
        }
        SaveServiceHelper.save(changed.toArray(new DynamicObject[0]));
        // Deletes the rows after the templates are saved, so a later disable for this date finds
        // nothing to restore.
        DeleteServiceHelper.delete("bd_account_updaterecord", filters);
    }

    /**
     * Flattens the entries of all business groups in group order; enable and disable change these
     * entries and then reserialize the whole template.
     */
    private static List<VchTplEntry> getEntries(VCHTemplate vchTemplate) {
        List<VchTplEntry> entries = new ArrayList<>();
        for (VchTplBizGroup group : vchTemplate.getBizGroups()) {
            entries.addAll(group.getVchEntrys());
        }
        return entries;
    }
}
