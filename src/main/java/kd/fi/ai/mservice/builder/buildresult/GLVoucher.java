/*
 * Holds one general-ledger voucher header and its entry rows as built in memory, and turns it into
 * a platform DynamicObject. Getters that carry SimplePropertyAttribute map fields to columns of
 * T_GL_VOUCHER, and the entry list maps as a collection of GLVoucherEntry. toDynamicObjectVoucher
 * copies the header fields and loads related base data through the task context. It then copies
 * each entry row that passes the zero-amount setting. The result is stored in the task context's
 * voucher map, so later calls for the same id and row count get that same object back. On each
 * thread, all conversions share one cloned voucher entity type and one account cache.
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
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.EntryType;
import kd.bos.entity.property.BigIntProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.ComAssistData;
import kd.fi.ai.VoucherSource;
import kd.fi.ai.VoucherType;
import kd.fi.ai.builder.GLVoucherUnionType;
import kd.fi.ai.builder.ISingleTaskContext;
import kd.fi.ai.mservice.dao.BaseDataLoader;
import kd.fi.ai.util.BigdecimalUtil;
import kd.fi.ai.util.GLUtil;
import kd.fi.ai.util.SetExpandFieldValueUtil;

/**
 * The table name and route key tell the ORM where the header is persisted. Each annotated getter
 * below supplies one column, named by its alias.
 */
@DataEntityTypeAttribute(tableName = "T_GL_VOUCHER", dbRouteKey = "gl")
public class GLVoucher implements IVoucher<GLVoucherEntry> {
    /**
     * Receives the error when creating or cloning the voucher entity type fails inside
     * toDynamicObjectVoucher.
     */
    private static Log logger = LogFactory.getLog(GLVoucher.class);

    /**
     * Voucher primary key. Together with the entry count it forms the conversion cache key, and it
     * is written into every converted entry row as parentid.
     */
    private long id;
    //临时id
    private String tmpGuid;
    private String number;
    private long bookId;
    private long booktypeId;
    private long orgId;
    private long periodId;
    private long vchTypeId;
    /**
     * Local currency id. It becomes the bd_currency reference on the converted voucher and is the
     * second currency passed when an entry's rate is fetched again.
     */
    private long localcur;
    private String billStatus;
    private String description;
    /**
     * Header summary. getVdescription overwrites it with the first entry's description whenever
     * rows exist.
     */
    private String vdescription;
    private Date bizDate;
    private Date bookedDate;
    private Long creatorId;
    private Date createTime;
    private Long modifierId;
    private Date modifyTime;
    private String templateId;

    private String sourceType;
    private String sourceSys;
    private String sourceBill;
    /**
     * Numeric source bill id, written to the sourcebill reference of the converted voucher. The
     * sourceBill string goes to sourcebilltype instead.
     */
    private long sourceBillId;
    private String sourceBillNo;


    /**
     * Local-currency debit and credit totals. They start at zero and are copied unchanged to the
     * converted voucher; nothing here recomputes them from the entries.
     */
    private BigDecimal debitlocamount = BigDecimal.ZERO;
    private BigDecimal creditlocamount = BigDecimal.ZERO;

    private BigDecimal debitlocamount_saved = BigDecimal.ZERO;

    public BigDecimal getDebitlocamount_saved() {
        return debitlocamount_saved;
    }

    public void setDebitlocamount_saved(BigDecimal debitlocamount_saved) {
        this.debitlocamount_saved = debitlocamount_saved;
    }

    public BigDecimal getCreditlocamount_saved() {
        return creditlocamount_saved;
    }

    public void setCreditlocamount_saved(BigDecimal creditlocamount_saved) {
        this.creditlocamount_saved = creditlocamount_saved;
    }

    private BigDecimal creditlocamount_saved = BigDecimal.ZERO;
    private int attachment;

    public boolean isPreSaveEntry() {
        return preSaveEntry;
    }

    public void setPreSaveEntry(boolean preSaveEntry) {
        this.preSaveEntry = preSaveEntry;
    }

    private String attachmentType;
    /**
     * 出纳
     */
    private Long cashier;
    /**
     * 审核状态
     */
    private String checkstatus;
    /**
     * 提交状态
     */
    private Boolean issubmit = false;


    /**
     * Live list handed out by getEntryRows. Its size is part of the conversion cache key, so
     * adding or removing rows makes the next conversion build a new object.
     */
    private List<GLVoucherEntry> entryRows = new ArrayList<>();

    private GLVoucherGroupKey groupKey;

    /**
     * Defaults to Single and is only stored and exposed in this class.
     */
    private GLVoucherUnionType unionType = GLVoucherUnionType.Single;

    /**
     * Extra header field values keyed by field name. The conversion applies them to the voucher
     * through SetExpandFieldValueUtil, together with this voucher's orgId.
     */
    private Map<String, Object> expandFieldValue = new HashMap<>(16);

    private boolean preSaveEntry = false;

    /**
     * These account flags are set by callers and read back through their accessors; the conversion
     * does not use them.
     */
    private boolean hasCashAcct = false;

    private boolean hasSyAcct = false;

    private boolean hasNcNpAcct = false;

    @Override
    @SimplePropertyAttribute(alias = "FId", dbType = Types.BIGINT, isPrimaryKey = true)
    //FId
    public long getId() {
        return id;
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
    //FNumber
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBookId", dbType = Types.BIGINT)
    //FBookId
    public long getBookId() {
        return bookId;
    }

    @Override
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    /**
     * The lower-case alias maps the book type column. The conversion resolves this id through
     * BaseDataLoader.loadBooktype.
     */
    @SimplePropertyAttribute(alias = "fbooktypeid", dbType = Types.BIGINT)
    public long getBookTypeId() {
        return booktypeId;
    }

    public void setBookTypeId(long booktypeId) {
        this.booktypeId = booktypeId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FOrgId", dbType = Types.BIGINT)
    //FOrgId
    public long getOrgId() {
        return orgId;
    }

    @Override
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FPeriodId", dbType = Types.BIGINT)
    //FPeriodId
    public long getPeriodId() {
        return periodId;
    }

    @Override
    public void setPeriodId(long periodId) {
        this.periodId = periodId;
    }

    @Override
    @SimplePropertyAttribute(alias = "FTypeId", dbType = Types.BIGINT)
    //FTypeId
    public long getVchTypeId() {
        return vchTypeId;
    }

    @Override
    public void setVchTypeId(long vchTypeId) {
        this.vchTypeId = vchTypeId;
    }

    @SimplePropertyAttribute(alias = "FLoccurrency", dbType = Types.BIGINT)
    //FLoccurrency
    public long getLocalcur() {
        return localcur;
    }

    public void setLocalcur(long localcur) {
        this.localcur = localcur;
    }

    @SimplePropertyAttribute(alias = "FBillStatus", dbType = Types.CHAR)
    //FBillStatus
    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    @Override
    @SimplePropertyAttribute(alias = "FDescription", dbType = Types.NVARCHAR)
    //FDescription
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBizDate", dbType = Types.DATE)
    //FBizDate
    public Date getBizDate() {
        return bizDate;
    }

    @Override
    public void setBizDate(Date bizDate) {
        this.bizDate = bizDate;
    }

    @Override
    @SimplePropertyAttribute(alias = "FBookedDate", dbType = Types.DATE)
    //FBookedDate
    public Date getBookedDate() {
        return bookedDate;
    }

    @Override
    public void setBookedDate(Date bookedDate) {
        this.bookedDate = bookedDate;
    }

    @SimplePropertyAttribute(alias = "FCreatorId", dbType = Types.BIGINT)
    //FCreatorId
    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    @SimplePropertyAttribute(alias = "FCreateTime", dbType = Types.DATE)
    //FCreateTime
    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    @SimplePropertyAttribute(alias = "FModifierId", dbType = Types.BIGINT)
    //FModifierId
    public Long getModifierId() {
        return modifierId;
    }

    public void setModifierId(Long modifierId) {
        this.modifierId = modifierId;
    }

    @SimplePropertyAttribute(alias = "FModifyTime", dbType = Types.DATE)
    //FModifyTime
    public Date getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(Date modifyTime) {
        this.modifyTime = modifyTime;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceType", dbType = Types.CHAR)
    //FSourceType
    public String getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceSys", dbType = Types.VARCHAR)
    //FSourceSys
    public String getSourceSys() {
        return sourceSys;
    }

    @Override
    public void setSourceSys(String sourceSys) {
        this.sourceSys = sourceSys;
    }

    @Override
    @SimplePropertyAttribute(alias = "FSourceBillType", dbType = Types.VARCHAR)
    //FSourceBillType
    public String getSourceBill() {
        return sourceBill;
    }

    @Override
    public void setSourceBill(String sourceBill) {
        this.sourceBill = sourceBill;
    }

    /**
     * Returns the list itself, not a copy. Callers who change it also change what getVdescription
     * returns and the key the conversion caches under.
     */
    @Override
    @CollectionPropertyAttribute(collectionItemPropertyType = GLVoucherEntry.class)
    public List<GLVoucherEntry> getEntryRows() {
        return entryRows;
    }

    public void setEntryRows(List<GLVoucherEntry> entryRows) {
        this.entryRows = entryRows;
    }


    //模板
    @Override
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * Always returns an empty string.
     */
    @Override
    public String getTplGroupId() {
        return "";
    }

    public GLVoucherGroupKey getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(GLVoucherGroupKey groupKey) {
        this.groupKey = groupKey;
    }

    @SimplePropertyAttribute(alias = "FDEBITLOCAMOUNT", dbType = Types.DECIMAL)
    //借方本币合计
    public BigDecimal getDebitlocamount() {
        return debitlocamount;
    }

    public void setDebitlocamount(BigDecimal debitlocamount) {
        this.debitlocamount = debitlocamount;
    }

    @SimplePropertyAttribute(alias = "FCREDITLOCAMOUNT", dbType = Types.DECIMAL)
    //贷方本币合计
    public BigDecimal getCreditlocamount() {
        return creditlocamount;
    }

    public void setCreditlocamount(BigDecimal creditlocamount) {
        this.creditlocamount = creditlocamount;
    }

    /**
     * Reading this property has a side effect. When at least one row exists, the field is
     * overwritten with row 0's description and that value is returned, so a value stored by
     * setVdescription survives only while the list is empty. For example, rows described A and B
     * make this return A whatever was set before.
     */
    @Override
    @SimplePropertyAttribute(alias = "Fvdescription", dbType = Types.NVARCHAR)
    //摘要
    public String getVdescription() {
        List<GLVoucherEntry> entryRows = this.getEntryRows();
        if (!entryRows.isEmpty()) {
            vdescription = entryRows.get(0).getDescription();
        }
        return vdescription;
    }

    @Override
    public void setVdescription(String vdescription) {
        this.vdescription = vdescription;
    }

    @Override
    @SimplePropertyAttribute(alias = "FATTACHMENTS", dbType = Types.INTEGER)
    //附件数
    public int getAttachment() {
        return attachment;
    }

    @Override
    public void setAttachment(int attachment) {
        this.attachment = attachment;
    }

    @Override
    @SimplePropertyAttribute(alias = "FCASHIERID", dbType = Types.BIGINT)
    //出纳
    public Long getCashier() {
        return cashier;
    }

    /**
     * Takes a primitive and boxes it. Until it is called, getCashier returns null, and the
     * conversion writes that null to cashier_id.
     */
    @Override
    public void setCashier(long cashier) {
        this.cashier = cashier;
    }

    @Override
    @SimplePropertyAttribute(alias = "FISCHECK", dbType = Types.CHAR)
    //审核状态
    public String getCheckstatus() {
        return checkstatus;
    }

    @Override
    public void setCheckstatus(String checkstatus) {
        this.checkstatus = checkstatus;
    }

    /**
     * 返回DynamicObject对象
     */
    @Override
    public DynamicObject toDynamicObjectVoucher(ISingleTaskContext taskCtx) {
        return toDynamicObjectVoucher(taskCtx, "gl_voucher");
    }

    @Override
    public DynamicObject toDynamicObjectVoucher(ISingleTaskContext taskCtx, String entityName) {

        // The task context's map caches converted vouchers for the whole task. The key joins id
        // and row count; for example, id 1001 with 3 rows gives 1001-3. A hit returns that very
        // object, not a copy, so changes made to it by one caller are seen by the next.
        Map<String, DynamicObject> dMap = taskCtx.getGlVoucherDoMap();
        String key = id + "-" + entryRows.size();
        if (dMap.containsKey(key)) {
            return dMap.get(key);
        }

        ORM orm = ORM.create();

        DynamicObject voucher = null;

        //克隆凭证类型并为分录注册parentid属性
        DynamicObjectType newType  = (DynamicObjectType) ThreadCache.get("DynamicObjectType_" + entityName, () -> {
            // ThreadCache runs this supplier once per thread per entity name. It builds a
            // throwaway voucher to reach its type and clones that type, so registering parentid
            // below changes only the copy. If creating or cloning throws, the error is logged and
            // the supplier returns null without registering anything.
            DynamicObjectType clonedType = null;
            try {
                DynamicObject tmpVoucher = orm.newDynamicObject(entityName);
                clonedType = (DynamicObjectType) tmpVoucher.getDynamicObjectType().clone();
            } catch (Exception e) {
                logger.error(e);
            }

            // parentid is an extra bigint property with alias fid and default 0, added to each
            // entry row. The loop below fills it with the owning voucher's id.
            BigIntProp pid = new BigIntProp();
            pid.setAlias("fid");
            pid.setName("parentid");
            pid.setDefaultValue(0L);

            if (clonedType != null) {
                // Expects the entity to have an entries entry property; the new property is
                // registered on that property's item type.
                EntryProp ep = (EntryProp) clonedType.getProperty("entries");
                EntryType et = (EntryType) ep.getItemType();
                et.registerSimpleProperty(pid);
            }

            return clonedType;
        });
        // Instances of the cloned type carry parentid on their entry rows, which objects of the
        // plain entity type would lack.
        voucher = orm.newDynamicObject(newType);
        voucher.set("id", this.id);
        voucher.set("billno", this.number);
        // The book comes from the task context's book info, not from bookId.
        voucher.set("book", taskCtx.getBookInfo().getBookInfo());
        voucher.set("booktype", BaseDataLoader.loadBooktype(taskCtx, this.booktypeId));
        voucher.set("org", BaseDataLoader.loadOrg(taskCtx, this.orgId));
        voucher.set("period", BaseDataLoader.loadPeriod(taskCtx, this.periodId));
        // The voucher type is a new, unsaved object. It is filled with the id, name and number of
        // the loaded VoucherType rather than holding the loaded data itself.
        DynamicObject vtp = BusinessDataServiceHelper.newDynamicObject("gl_vouchertype");
        VoucherType vt = BaseDataLoader.loadVchType(taskCtx.getBuildVchContext(), this.vchTypeId);
        vtp.set("id", vt.getId());
        vtp.set("name", vt.getName());
        vtp.set("number", vt.getNumber());
        voucher.set("vouchertype", vtp);

        //BD_CURRENCY
        DynamicObject localcur = orm.newDynamicObject("bd_currency");
        // The local currency reference holds only its id; no other currency fields are filled.
        localcur.set("id", this.localcur);
        voucher.set("localcur", localcur);
        voucher.set("billstatus", this.billStatus);
        voucher.set("description", this.description);
        voucher.set("bizdate", this.bizDate);
        voucher.set("bookeddate", this.bookedDate);
        // Creator and modifier are set as raw ids and stay null when they were never assigned.
        voucher.set("creator", this.creatorId);
        voucher.set("createtime", this.createTime);
        voucher.set("modifier", this.modifierId);
        voucher.set("modifytime", this.modifyTime);
        voucher.set("sourcetype", this.sourceType);
        // The source system reference takes the sourceSys string as its id. Its number comes from
        // the VoucherSource loaded for that same value.
        DynamicObject sourcesys = orm.newDynamicObject("bos_devportal_bizapp");
        VoucherSource voucherSource = BaseDataLoader.loadVchSource(taskCtx.getBuildVchContext(), this.sourceSys);
        sourcesys.set("id", this.sourceSys);
        sourcesys.set("number", voucherSource.getNumber());
        voucher.set("sourcesys", sourcesys);
        voucher.set("sourcebilltype", this.sourceBill);
        voucher.set("debitlocamount", this.debitlocamount);
        voucher.set("creditlocamount", this.creditlocamount);
        // Reads the field directly, not through getVdescription. It therefore holds the first
        // entry's description only if the getter ran earlier; otherwise it holds what
        // setVdescription stored.
        voucher.set("vdescription", this.vdescription);
        voucher.set("attachment", this.attachment);
        voucher.set("sourcebill", this.sourceBillId);
        voucher.set("cashier_id", this.cashier);
        voucher.set("ischeck", this.checkstatus);
        //单据核算维度值
        SetExpandFieldValueUtil.setExpandFieldValue(voucher, this.expandFieldValue, this.orgId);
        //凭证上是否有汇率日期字段
        boolean isExDate = true;
        // Not every entity passed in need have the rate date field. When it is absent, isExDate
        // stays false and the rate refresh in the loop never runs.
        IDataEntityProperty property = voucher.getDataEntityType().getProperties().get("exratedate");
        if (property == null) {
            isExDate = false;
        }

        // A voucher without rows returns before the cache put at the end, so it is rebuilt on
        // every call.
        if (entryRows.isEmpty()) {
            return voucher;
        }

        // New rows are created from the collection's own item type, which is the cloned entry type
        // that carries parentid.
        DynamicObjectCollection entries = voucher.getDynamicObjectCollection("entries");
        DynamicObjectType entryType = entries.getDynamicObjectType();

        // Rows are copied in list order. Skipped rows leave no gap in the collection, but kept
        // rows keep their own seq values, so the seq numbers may jump.
        for (GLVoucherEntry entry : entryRows) {
            // 是否生成零金额分录
            switch (taskCtx.getZeroAmountGenEntryParam()) {
                // Drops a row when local debit and local credit both equal zero, whatever its
                // quantity.
                case ALWAYS_NOT_GENERATE:
                    if (BigdecimalUtil.isEquals(entry.getLocalDebit(), BigDecimal.ZERO) &&
                            BigdecimalUtil.isEquals(entry.getLocalCredit(), BigDecimal.ZERO)) {
                        continue;
                    }
                    break;
                // Drops a row only when its quantity is zero as well. For example, a row with
                // debit 0, credit 0 and quantity 5 is kept here but dropped under
                // ALWAYS_NOT_GENERATE.
                case ZERO_AMOUNT_NON_ZERO_QUANTITY:
                    if (BigdecimalUtil.isEquals(entry.getQty(), BigDecimal.ZERO) &&
                            BigdecimalUtil.isEquals(entry.getLocalDebit(), BigDecimal.ZERO) &&
                            BigdecimalUtil.isEquals(entry.getLocalCredit(), BigDecimal.ZERO)) {
                        continue;
                    }
                    break;
                // Any other setting keeps every row, zero amounts included.
                default:
                    break;
            }
            DynamicObject entryDo = (DynamicObject) entryType.createInstance();
            entryDo.set("id", entry.getEntryId());
            // An account id of 0 means no account, and the row's account is left unset.
            if (entry.getAccountId() != 0) {
                // Accounts are cached per thread by id under bd_accountview, and the map is
                // created on first use. Rows that share an account therefore load it only once per
                // thread.
                Map<Long, DynamicObject> acache = (Map) ThreadCache.get("bd_accountview");
                if (acache == null) {
                    acache = new HashMap<>();
                    ThreadCache.put("bd_accountview", acache);
                }

                DynamicObject account = acache.computeIfAbsent(entry.getAccountId(), k -> BusinessDataServiceHelper.loadSingleFromCache(k, "bd_accountview"));
                entryDo.set("account", account);
            }



            //所属凭证id
            entryDo.set("parentid", id);

            //辅助核算组ID
            entryDo.set("assgrp", entry.getAssgrpId());
            //借贷方向
            entryDo.set("entrydc", entry.getDcDirectory());
            entryDo.set("edescription", entry.getDescription());
            //本币贷方金额
            entryDo.set("creditlocal", entry.getLocalCredit());
            //本币借方金额
            entryDo.set("debitlocal", entry.getLocalDebit());
            //本币汇率
            entryDo.set("localrate", entry.getLocalExchangeRate());
            // 主表项目金额
            entryDo.set("maincfamount", entry.getMaincfamount());
            // 主表项目
            entryDo.set("maincfitem", entry.getMaincfitemID());
            // 主表项目核算维度
            entryDo.set("maincfassgrp", entry.getMaincfassgrp());
            // 附表项目金额
            entryDo.set("suppcfamount", entry.getSupcfamount());
            // 附表项目
            entryDo.set("suppcfitem", entry.getSupcfitemID());
            //核算组织
            entryDo.set("eorg", entry.getForgid());
            //核算期间
            entryDo.set("eperiod", entry.getFperiodid());

            //贷方原币金额
            entryDo.set("creditori", entry.getOriCredit());
            // The original currency is a new object that carries only its id.
            DynamicObject currency = BusinessDataServiceHelper.newDynamicObject("bd_currency");
            currency.set("id", entry.getOriCurrencyId());
            entryDo.set("currency", currency);
            //借方原币金额
            entryDo.set("debitori", entry.getOriDebit());
            entryDo.set("price", entry.getPrice());
            entryDo.set("quantity", entry.getQty());
            // seq comes from the entry itself, not from the row's position in the collection.
            entryDo.set("seq", entry.getSeq());
            entryDo.set("measureunit", entry.getUnitId());
            entryDo.set("expiredate", entry.getExpireDate());
            entryDo.set("businessnum", entry.getBusinessNum());
            entryDo.set("isdap", entry.isDap());

            // Each computed assist result is written into the row field named by its field key.
            if (entry.getComAssist() != null) {
                Set<ComAssistData> cadcol = entry.getComAssist().getResult();
                for (ComAssistData cad : cadcol) {
                    entryDo.set(cad.getFieldKey(), cad.getResult());
                }

            }

            //处理辅助账扩展项的取值
            SetExpandFieldValueUtil.setExpandFieldValue(entryDo, entry.getExpandFieldValue(), this.orgId);
            //有汇率日期且汇率不为1时，按账簿汇率表和汇率日期重新取汇率
            if(isExDate && BigDecimal.ONE.compareTo(entry.getLocalExchangeRate())!=0 && voucher.getDate("exratedate")!=null) {
                // Runs only when three things hold: the entity has the rate date field, the entry
                // rate is not 1 by compareTo (so 1.00 counts as 1), and the voucher's rate date is
                // non-null. The fetched rate replaces the localrate set earlier on this row.
                BigDecimal rate = getExchangeRate(taskCtx.getBookInfo().getExchangeTableID(), entry.getOriCurrencyId(), voucher.getDate("exratedate"));
                entryDo.set("localrate", rate);
            }
            entries.add(entryDo);
        }
        // Caches under the key built at the start. That key uses the row count before zero-amount
        // rows were skipped, so it can differ from the number of rows actually stored.
        dMap.put(key, voucher);

        return voucher;
    }

    @Override
    @SimplePropertyAttribute(alias = "fsourcebillid", dbType = Types.BIGINT)
    public long getSourceBillId() {
        return sourceBillId;
    }

    @Override
    public void setSourceBillId(long sourceBillId) {
        this.sourceBillId = sourceBillId;
    }

    @Override
    public String getSourceBillNo() {
        return sourceBillNo;
    }

    @Override
    public void setSourceBillNo(String sourceBillNo) {
        this.sourceBillNo = sourceBillNo;
    }

    /**
     * Returns the live map, so values a caller adds show up in the next conversion that is not
     * served from the cache.
     */
    public Map<String, Object> getExpandFieldValue() {
        return expandFieldValue;
    }

    public void setExpandFieldValue(Map<String, Object> expandFieldValue) {
        this.expandFieldValue = expandFieldValue;
    }

    /**
     * Adds or replaces one value in the current map. If setExpandFieldValue(Map) has swapped the
     * map, this writes into the new one.
     */
    public void setExpandFieldValue(String fieldName, Object value) {
        this.expandFieldValue.put(fieldName, value);
    }

    /**
     * 获取汇率<br>
     *
     * @param exchangeTableID 汇率表ID
     * @param targetCurrencyID        原币币别ID
     * @param exratedate      汇率日期
     * @return BigDecimal
     */
    private BigDecimal getExchangeRate(Long exchangeTableID, Long targetCurrencyID, Date exratedate) {

        // Delegates to GLUtil with the book's rate table id, the entry's original currency, this
        // voucher's local currency and the voucher's rate date.
        return GLUtil.getExchangeRate(exchangeTableID, targetCurrencyID, getLocalcur(), exratedate);

    }

    /**
     * Returns false until setIssubmit is called, because the field starts as false.
     */
    @Override
    public Boolean getIssubmit() {
        return this.issubmit;
    }

    @Override
    public void setIssubmit(Boolean submit) {
        this.issubmit = submit;
    }


    public GLVoucherUnionType getUnionType() {
        return unionType;
    }

    public void setUnionType(GLVoucherUnionType unionType) {
        this.unionType = unionType;
    }

    /**
     * Book currency id. It is stored and exposed here, but the conversion does not write it.
     */
    private Long bookCyId;

    @Override
    public Long getBookCyId() {
        return bookCyId;
    }

    @Override
    public void setBookCyId(Long bookCyId) {
        this.bookCyId = bookCyId;
    }
    /**
     * Stored and exposed only. The conversion writes the attachment count but not this type.
     */
    @Override
    public String getAttachmentType() {
        return attachmentType;
    }
    @Override
    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    /**
     * These flags are not read by toDynamicObjectVoucher; callers set them and read them back.
     */
    public boolean isHasCashAcct() {
        return hasCashAcct;
    }

    public void setHasCashAcct(boolean hasCashAcct) {
        this.hasCashAcct = hasCashAcct;
    }

    public boolean isHasSyAcct() {
        return hasSyAcct;
    }

    public void setHasSyAcct(boolean hasSyAcct) {
        this.hasSyAcct = hasSyAcct;
    }

    public boolean isHasNcNpAcct() {
        return hasNcNpAcct;
    }

    public void setHasNcNpAcct(boolean hasNcNpAcct) {
        this.hasNcNpAcct = hasNcNpAcct;
    }
}
