/*
 * Holds one business voucher produced by the voucher-generation task: header values mapped to
 * T_AI_BizVoucher columns through getter annotations, an ordered list of BizVoucherEntry rows, and
 * a map of extension field values. toDynamicObjectVoucher turns this plain state into an
 * ai_bizvoucher DynamicObject. It builds that object from a per-thread cached clone of the entity
 * type, copies the header values, then applies the extension values. When configuration asks for
 * it, genVoucherEntry adds entry rows and genSubVoucherEntry adds their assist sub-rows. The
 * setters must run before the conversion, and setDescription reads entryRows, so entries should be
 * filled before the description is set.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.cache.ThreadCache;
import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.BizAssit;
import kd.fi.ai.BizAssitEntry;
import kd.fi.ai.ComAssistData;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.dap.DapConfig;
import kd.fi.ai.mservice.dao.BaseDataLoader;
import kd.fi.ai.util.BuildVoucherUtil;
import kd.fi.ai.util.SetExpandFieldValueUtil;

/**
 * Only getters that carry SimplePropertyAttribute map to columns of this gl-routed table. tmpGuid,
 * sourceType, tplGroupId, issubmit, cashier, checkstatus, bookCyId, attachmentType and the
 * extension map have no column here.
 */
@DataEntityTypeAttribute(tableName = "T_AI_BizVoucher", dbRouteKey = "gl")
public class BizVoucher implements IVoucher<BizVoucherEntry> {

    /**
     * Used only to log a failure while cloning the ai_bizvoucher entity type.
     */
    private static Log logger = LogFactory.getLog(BizVoucher.class);
    // FId
    private long id;

    // 临时guid
    private String tmpGuid;

    /**
     * Copied into the dynamic object as billno.
     */
    private String number;

    private Long creatorId;

    private Date createTime;

    private Long modifierId;

    private Date modifyTime;

    /**
     * Exposed through the interface but neither persisted by annotation nor copied by
     * toDynamicObjectVoucher.
     */
    private String sourceType;

    // FSourceSys
    private String sourceSys;

    // FSourceBill
    private String sourceBill;

    // FSourceBillNo
    private String sourceBillNo;

    // FSourceBillID == OriginID
    private long sourceBillId;

    // FStrSourceBillId
    private String strSourceBillId;

    // FTemplateID
    private String templateId;

    /**
     * Kept only for the interface getter; it is not written to the database or the dynamic object.
     */
    private String tplGroupId;

    // FBuildGlVoucher
    private boolean buildGlVoucher;

    // FGLVoucherId
    private long glVoucherId;

    // FIsUpdate
    private boolean update;

    // FIsError
    private boolean error;
    
    // 单据提交
    private Boolean issubmit = false;

    // 账簿ID
    // FBookId
    private long bookId;
    // 本位币ID
    // FLocalCurrencyId
    private long localCurrencyId;
    
    // 卡片模板账簿币别
    private Long bookCyId;
    // 组织ID
    // FOrgId
    private long orgId;
    // 期间ID
    // FPeriodId
    private long periodId;
    // 凭证字ID
    // FTypeId
    private long vchTypeId;
    // 凭证摘要
    private String description;
    // 对冲摘要
    private String vdescription;
    // 业务日期
    // FBizDate
    private Date bizDate;
    // 制单日期
    // FBookedDate
    private Date bookedDate;

    // 附件数 FATTACHMENTS
    private int attachment;
    // 附件类型
    private String attachmentType;
    // 业务凭证分录
    private List<BizVoucherEntry> entryRows = new ArrayList<BizVoucherEntry>();
    // 扩展字段
    private Map<String, Object> expandFieldValue = new HashMap<>();
    // 借方金额(本币)
    private BigDecimal debitlocamount = BigDecimal.ZERO;
    // 贷方金额(本币)
    private BigDecimal creditlocamount = BigDecimal.ZERO;

    /**
     * Primary key. The same value becomes the dynamic object's id and the parentid of every
     * generated entry row, so it must be set before conversion.
     */
    @Override
    @SimplePropertyAttribute(alias = "FId", isPrimaryKey = true, dbType = Types.BIGINT)
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getTmpGuid() {
        return tmpGuid;
    }

    @Override
    public void setTmpGuid(String tmpGuid) {
        this.tmpGuid = tmpGuid;
    }

    @Override
    @SimplePropertyAttribute(alias = "FNumber", dbType = Types.VARCHAR)
    public String getNumber() {
        return this.number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @SimplePropertyAttribute(alias = "FCreatorId", dbType = Types.BIGINT)
    public Long getCreatorId() {
        return this.creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @SimplePropertyAttribute(alias = "FCreateTime", dbType = Types.DATE)
    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @SimplePropertyAttribute(alias = "FModifierId", dbType = Types.BIGINT)
    public Long getModifierId() {
        return this.modifierId;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    @SimplePropertyAttribute(alias = "FModifyTime", dbType = Types.DATE)
    public Date getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceSys", dbType = Types.VARCHAR)
    public String getSourceSys() {
        return sourceSys;
    }

    @Override
    public void setSourceSys(String sourceSys) {
        this.sourceSys = sourceSys;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceBill", dbType = Types.VARCHAR)
    public String getSourceBill() {
        return sourceBill;
    }

    @Override
    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceBillNo", dbType = Types.VARCHAR)
    public String getSourceBillNo() {
        return sourceBillNo;
    }

    @Override
    public void setSourceBillNo(String sourceBillNo) {
        this.sourceBillNo = sourceBillNo;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceBillId", dbType = Types.BIGINT)
    public long getSourceBillId() {
        return this.sourceBillId;
    }

    @Override
    public void setSourceBillId(long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    @SimplePropertyAttribute(alias = "FStrSourceBillId", dbType = Types.VARCHAR)
    public String getStrSourceBillId() {
        return this.strSourceBillId;
    }

    public void setStrSourceBillId(String strSourceBillId) {
        this.strSourceBillId = strSourceBillId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FTemplateID", dbType = Types.VARCHAR)
    public String getTemplateId() {
        return this.templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String getTplGroupId() {
        return this.tplGroupId;
    }

    public void setTplGroupId(String tplGroupId) {
        this.tplGroupId = tplGroupId;
    }

    /**
     * The boolean is declared against a CHAR column; the other flags FIsUpdate and FIsError use
     * the same mapping.
     */
    @SimplePropertyAttribute(alias = "FBuildGLVoucher", dbType = Types.CHAR)
    public boolean isBuildGlVoucher() {
        return buildGlVoucher;
    }

    public void setBuildGlVoucher(boolean buildGlVoucher) {
        this.buildGlVoucher = buildGlVoucher;
    }

    /**
     * Copied as-is into glvoucherid; the conversion does not look up or check the general-ledger
     * voucher.
     */
    @SimplePropertyAttribute(alias = "FGLVoucherId", dbType = Types.BIGINT)
    public long getGlVoucherId() {
        return glVoucherId;
    }

    public void setGlVoucherId(long glVoucherId) {
        this.glVoucherId = glVoucherId;
    }

    @SimplePropertyAttribute(alias = "FIsUpdate", dbType = Types.CHAR)
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    @SimplePropertyAttribute(alias = "FIsError", dbType = Types.CHAR)
    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBookId", dbType = Types.BIGINT)
    public long getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @SimplePropertyAttribute(alias = "FLocalCurrencyId", dbType = Types.BIGINT)
    public long getLocalCurrencyId() {
        return localCurrencyId;
    }

    public void setLocalCurrencyId(long localCurrencyId) {
        this.localCurrencyId = localCurrencyId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FOrgId", dbType = Types.BIGINT)
    public long getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FPeriodId", dbType = Types.BIGINT)
    public long getPeriodId() {
        return periodId;
    }

    @Override
    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FTypeId", dbType = Types.BIGINT)
    public long getVchTypeId() {
        return vchTypeId;
    }

    @Override
    public void setVchTypeId(long vchTypeId) {
        this.vchTypeId = vchTypeId;
    }

    @Override
    @SimplePropertyAttribute(alias = "Fdescription", dbType = Types.NVARCHAR)
    public String getDescription() {
        return description;
    }

    /**
     * The argument is used only when there are no entries. With two entries described A and B,
     * setDescription("X") stores A; with an empty list it stores X.
     */
    @Override
    public void setDescription(String description) {
        List<BizVoucherEntry> entries = getEntryRows();
        // entryRows must be non-null here, since getEntryRows returns the field directly and
        // isEmpty is called on it.
        if (!entries.isEmpty()) {
            // 有分录时取第一条分录的摘要
            description = entryRows.get(0).getDescription();
        }
        this.description = description;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBizDate", dbType = Types.DATE)
    public Date getBizDate() {
        return bizDate;
    }

    @Override
    public void setBizDate(Date bizDate) {
        this.bizDate = bizDate;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBookedDate", dbType = Types.DATE)
    public Date getBookedDate() {
        return bookedDate;
    }

    @Override
    public void setBookedDate(Date bookedDate) {
        this.bookedDate = bookedDate;
    }

    /**
     * Returns the live list rather than a copy, so rows added by callers become part of this
     * voucher and of any later conversion.
     */
    @Override
    @CollectionPropertyAttribute(collectionItemPropertyType = BizVoucherEntry.class)
    public List<BizVoucherEntry> getEntryRows() {
        return entryRows;
    }

    /**
     * Replaces the list reference. A later setDescription or conversion reads whatever list is set
     * here.
     */
    public void setEntryRows(List<BizVoucherEntry> entryRows) {
        this.entryRows = entryRows;
    }

    @Override
    @SimplePropertyAttribute(alias = "FATTACHMENTS", dbType = Types.INTEGER)
    public int getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    @Override
    @SuppressWarnings("unchecked")
    public DynamicObject toDynamicObjectVoucher(ISingleTaskContext taskCtx) {
        ORM orm = ORM.create();
        // A missing DapConfig turns both savebizvoucherentry and delaybuildevent to false.
        DapConfig dapConfig = taskCtx.getDapConfig();
        // 取配置项，业务凭证开启分录过账
        boolean savebizvoucherentry = dapConfig != null ? dapConfig.isSavebizvoucherentry() : false;
        // 是否延迟构建
        boolean delaybuildevent = dapConfig != null ? dapConfig.isDelaybuildevent() : false;
        // The template must build business vouchers and the org must have them enabled. Then, if
        // delayed build is off, the result is true; if it is on, the book's build voucher type
        // value must equal 1. For example, an enabled template and org with delaybuildevent true
        // and type value 2 gives false.
        boolean isBizVoucher = taskCtx.getTemplate().isBuildbizvoucher() && taskCtx.isEnableBizVoucherByOrg()
                && (!delaybuildevent || taskCtx.getBookInfo().getBuildVoucherType().getValue() == 1);
        // 缓存克隆的业务凭证类型，并为分录注册parentid属性
        DynamicObject voucher = null;
        // The cache key is fixed, so the cloned type is built once per thread cache and reused by
        // every voucher converted on that thread. Cloning keeps the parentid registration off the
        // original ai_bizvoucher type.
        DynamicObjectType newType = (DynamicObjectType) ThreadCache.get("DynamicObjectType_ai_bizvoucher", () -> {
            DynamicObjectType newType1 = null;
            try {
                // A throwaway object is created only to obtain the entity type to clone.
                DynamicObject voucher1 = orm.newDynamicObject("ai_bizvoucher");
                newType1 = (DynamicObjectType) voucher1.getDynamicObjectType().clone();
            } catch (Exception e1) {
                // On failure the error is logged and the supplier returns null instead of
                // throwing.
                logger.error(e1);
            }
            // 分录新增映射到fid列的parentid属性
            BigIntProp pid = new BigIntProp();
            // Registers a parentid property on the entry type, backed by the fid column and
            // defaulting to 0, so each entry row can carry its header id.
            pid.setAlias("fid");// 定义列名
            pid.setName("parentid");// 属性名
            pid.setDefaultValue(0L);// 添加默认值
            if (newType1 != null) {
                // Registration only happens on a successful clone. It is applied to the item type
                // of entryentity, so entry collections created from newType expose parentid.
                EntryProp ep = (EntryProp) newType1.getProperty("entryentity");
                EntryType et = (EntryType) ep.getItemType();
                et.registerSimpleProperty(pid);
            }
            return newType1;
        });
        // Created from the cached clone, so getDynamicObjectCollection("entryentity") later yields
        // rows that have parentid.
        voucher = orm.newDynamicObject(newType);
        // 凭证Id从外部构建
        voucher.set("id", id);
        // 凭证编号
        voucher.set("billno", number);
        // 卡片模板ID
        voucher.set("templateid", templateId);
        // 凭证来源单据号
        voucher.set("sourcebillno", sourceBillNo);

        // 账簿
        voucher.set("book", taskCtx.getBookInfo().getBookInfo());
        // 账簿所属组织
        DynamicObject org = orm.newDynamicObject("bos_org");
        // Org, voucher type, local currency and source system are new objects that carry only an
        // id and are not loaded from the database. The book comes from the task's book info, and
        // the period comes from BaseDataLoader.
        org.set("id", orgId);
        voucher.set("org", org);
        // 体系ID
        voucher.set("booktype_id", taskCtx.getBookInfo().getBookTypeId());
        // 期间
        voucher.set("period", BaseDataLoader.loadPeriod(taskCtx, periodId));

        // 凭证字
        DynamicObject vouchertype = orm.newDynamicObject("gl_vouchertype");
        vouchertype.set("id", vchTypeId);
        voucher.set("vouchertype", vouchertype);

        // 本位币
        DynamicObject localcur = orm.newDynamicObject("bd_currency");
        localcur.set("id", localCurrencyId);
        voucher.set("localcur", localcur);

        // 摘要
        voucher.set("vdescription", vdescription);

        // 借方金额(本币)
        voucher.set("debitlocamount", debitlocamount);

        // 贷方金额(本币)
        voucher.set("creditlocamount", creditlocamount);

        // 业务日期
        voucher.set("bizdate", bizDate);

        // 记账日期
        voucher.set("bookeddate", bookedDate);

        // 制单人
        voucher.set("creator_id", creatorId);
        // 制单时间
        voucher.set("createtime", createTime);
        // 修改人
        voucher.set("modifier_id", modifierId);
        // 修改时间
        voucher.set("modifytime", modifyTime);

        // 来源系统
        DynamicObject sourcesys = orm.newDynamicObject("bos_devportal_bizapp");
        // sourceSys is a String, so the id set on the source system reference is the string value.
        sourcesys.set("id", sourceSys);
        voucher.set("sourcesys", sourcesys);

        // 附件数
        voucher.set("attachment", attachment);

        // 内码单据类型
        voucher.set("sourcebill_id", sourceBill);

        // 来源单据ID
        voucher.set("sourcebillid", sourceBillId);

        // 总账凭证ID
        voucher.set("glvoucherid", glVoucherId);

        // 摘要
        voucher.set("description", description);

        // 是否需要生成过总账
        voucher.set("buildglvoucher", buildGlVoucher);

        // Runs after every fixed header field is set, with this voucher's orgId passed in.
        SetExpandFieldValueUtil.setExpandFieldValue(voucher, this.expandFieldValue, this.orgId);

        // Without either flag the voucher is returned with header data only. With
        // savebizvoucherentry true and isBizVoucher false, entry rows are built without assist
        // sub-rows.
        if (savebizvoucherentry || isBizVoucher) {// 分录过账的业务凭证
            @SuppressWarnings("rawtypes")
            DynamicObjectCollection entries = voucher.getDynamicObjectCollection("entryentity");
            DynamicObjectType entryType = entries.getDynamicObjectType();
            // Rows are built from the collection's own item type, which is the cloned type
            // carrying parentid.
            genVoucherEntry(entryType, entries, isBizVoucher);
            // 业务凭证建立完成，标记已存业务凭证分录
            BuildVoucherUtil.mark_SaveBizVoucherEntry(
                    taskCtx.getGenVoucherMemoryMergeTask().getGenerateVoucherTaskProcess());
        }
        return voucher;
    }

    /**
     * Defaults to 0L. Like checkstatus, it is not copied into the dynamic object by the
     * conversion.
     */
    private Long cashier = 0L;

    /**
     * Defaults to "a" and is only read and written through the interface methods.
     */
    private String checkstatus = "a";

    @Override
    public DynamicObject toDynamicObjectVoucher(ISingleTaskContext taskCtx, String entityName) {
        // entityName is ignored, so this overload always produces an ai_bizvoucher object.
        return toDynamicObjectVoucher(taskCtx);
    }

    @Override
    public Long getCashier() {
        return cashier;
    }

    @Override
    public void setCashier(long cashier) {
        this.cashier = cashier;
    }

    @Override
    public String getCheckstatus() {
        return checkstatus;
    }

    @Override
    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }

    /**
     * Returns the live map; puts by callers go straight into what the conversion applies.
     */
    public Map<String, Object> getExpandFieldValue() {
        return expandFieldValue;
    }

    /**
     * Creates an empty object of the given type. The callers pass one ORM instance so a whole loop
     * reuses it.
     */
    private DynamicObject wrap(ORM orm, DynamicObjectType type) {
        DynamicObject obj = orm.newDynamicObject(type);
        return obj;
    }

    /**
     * Walks entryRows in list order and makes one row per entry with the same entry type. Each row
     * is filled from the entry's getters and appended to entries.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void genVoucherEntry(final DynamicObjectType entryType, final List<DynamicObject> entries,
            boolean isBizVoucher) {
        ORM orm = ORM.create();
        for (BizVoucherEntry entry : entryRows) {
            // Account and currency below are id-only references built through
            // BusinessDataServiceHelper, not loaded records.
            DynamicObject entryDo = wrap(orm, entryType);
            // ID
            entryDo.set("id", entry.getEntryId());
            // 科目
            DynamicObject account = BusinessDataServiceHelper.newDynamicObject("bd_accountview");
            account.set("id", entry.getAccountId());
            entryDo.set("account", account);
            // 主表Id
            entryDo.set("parentid", id);
            // 借贷方向
            entryDo.set("entrydc", entry.getDcDirectory());
            // 分录摘要
            entryDo.set("edescription", entry.getDescription());

            // 贷方金额(本币)
            entryDo.set("creditlocal", entry.getLocalCredit());
            // 借方金额(本币)
            entryDo.set("debitlocal", entry.getLocalDebit());
            // 汇率
            entryDo.set("localrate", entry.getLocalExchangeRate());

            // 现金流量主金额(本位币)
            entryDo.set("maincfamount", entry.getMaincfamount());

            // 主现金流量项目
            entryDo.set("maincfitem_id", entry.getMaincfitemID());

            // 现金流量补充金额(本位币)
            entryDo.set("supfamount", entry.getSupcfamount());

            // 补充现金流量项目
            entryDo.set("supcfitem_id", entry.getSupcfitemID());

            // 贷方金额(原币)
            entryDo.set("creditori", entry.getOriCredit());

            // The source bill entry id links the row back to its originating bill line; it sits
            // among the amount fields with no separate lookup.
            entryDo.set("sourcebillentry", entry.getSourceBillEntryID());

            // 原币币别
            DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
            currency.set("id", entry.getOriCurrencyId());
            entryDo.set("currency", currency);

            // 借方金额(原币)
            entryDo.set("debitori", entry.getOriDebit());

            // Price, quantity, unit, expiry and business quantity are copied unchanged; no amount
            // is derived from price times quantity here.
            entryDo.set("price", entry.getPrice());

            // 数量
            entryDo.set("quantity", entry.getQty());

            // 分录序号
            entryDo.set("seq", entry.getSeq());
            // 计量单位
            entryDo.set("measureunit_id", entry.getUnitId());
            // 有效期
            entryDo.set("expiredate", entry.getExpireDate());
            // 业务数量
            entryDo.set("businessnum", entry.getBusinessNum());

            // Both assist group values are taken as given from the entry and set directly without
            // conversion.
            entryDo.set("assgrp", entry.getAssgrpId());
            entryDo.set("maincfassgrp", entry.getMaincfassgrp());
            // 自由核算项信息
            if (entry.getComAssist() != null) {
                Set<ComAssistData> cadcol = entry.getComAssist().getResult();
                for (ComAssistData cad : cadcol) {
                    entryDo.set(cad.getFieldKey() + "_id", cad.getResult());
                }
            }

            // 分录辅助核算项
            if (isBizVoucher) {
                // Sub-rows are built only in the business-voucher case. Entry posting alone
                // (savebizvoucherentry) leaves subentryentity empty.
                DynamicObjectCollection subentries = entryDo.getDynamicObjectCollection("subentryentity");
                DynamicObjectType subentryType = subentries.getDynamicObjectType();
                genSubVoucherEntry(subentryType, entry.getBizAssitEntry(), subentries);
            }
            // The row is added before the extension values are applied. The same object is filled
            // in afterwards, so those values still appear in the collection.
            entries.add(entryDo);
            SetExpandFieldValueUtil.setExpandFieldValue(entryDo, entry.getExpandFieldValue(), this.orgId);
        }
    }

    /**
     * 生成分录辅助核算项数据
     *
     * @param subentries 辅助核算项分录集合
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private void genSubVoucherEntry(final DynamicObjectType entryType, BizAssitEntry bizAssitEntry,
            DynamicObjectCollection subentries) {
        // A null assist entry, a null list or an empty list produces no sub-rows and creates no
        // ORM.
        if (bizAssitEntry != null && bizAssitEntry.getBizAssits() != null && bizAssitEntry.getBizAssits().size() > 0) {
            ORM orm = ORM.create();
            for (BizAssit bizAssit : bizAssitEntry.getBizAssits()) {
                // One sub-row per BizAssit, in list order, holding its assist type as flexfield
                // and its assist value as value.
                DynamicObject entryDo = wrap(orm, entryType);
                // 核算项
                entryDo.set("flexfield", bizAssit.getAsstype());
                // 核算项目
                entryDo.set("value", bizAssit.getAssval());
                subentries.add(entryDo);
            }
        }
    }

    /**
     * @param expandFieldValue the expandFieldValue to set
     */
    public void setExpandFieldValue(Map<String, Object> expandFieldValue) {
        // Replaces the map reference. The single-entry overload then writes into this map, so it
        // must not be null if that overload is used later.
        this.expandFieldValue = expandFieldValue;
    }

    public void setExpandFieldValue(String fieldName, Object value) {
        // Adds to or overwrites the current map; a repeated field name keeps only the last value.
        this.expandFieldValue.put(fieldName, value);
    }

    @Override
    public Boolean getIssubmit() {
        return issubmit;
    }

    @Override
    public void setIssubmit(Boolean issubmit) {
        this.issubmit = issubmit;
    }

    /**
     * Starts at zero and is copied to the header unchanged; this class never sums it from the
     * entry debits.
     */
    @SimplePropertyAttribute(alias = "FDEBITLOCAMOUNT", dbType = Types.DECIMAL)
    public BigDecimal getDebitlocamount() {
        return debitlocamount;
    }

    public void setDebitlocamount(BigDecimal debitlocamount) {
        this.debitlocamount = debitlocamount;
    }

    /**
     * Like the debit total, this value is copied to the header as-is and is not checked against
     * the entries.
     */
    @SimplePropertyAttribute(alias = "FCREDITLOCAMOUNT", dbType = Types.DECIMAL)
    public BigDecimal getCreditlocamount() {
        return creditlocamount;
    }

    public void setCreditlocamount(BigDecimal creditlocamount) {
        this.creditlocamount = creditlocamount;
    }

    /**
     * Kept apart from description, which setDescription may take from the first entry; this value
     * is copied to the header as given.
     */
    @Override
    @SimplePropertyAttribute(alias = "Fvdescription", dbType = Types.NVARCHAR)
    public String getVdescription() {
        return vdescription;
    }

    @Override
    public void setVdescription(String vdescription) {
        this.vdescription = vdescription;
    }

    /**
     * 卡片模板账簿币别
     */
    @Override
    public Long getBookCyId() {
        // Kept for the interface only; the conversion does not use it.
        return bookCyId;
    }

    @Override
    public void setBookCyId(Long bookCyId) {
        this.bookCyId = bookCyId;
    }

    /**
     * Not mapped to a column and not copied into the dynamic object.
     */
    @Override
    public String getAttachmentType() {
        return attachmentType;
    }

    @Override
    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }
}
