/*
 * Declares the header of a general-ledger voucher. It is generic over its entry type, so
 * getEntryRows returns that concrete entry class. Besides paired accessors for ids, dates,
 * source-bill links and status values, it requires two conversions to DynamicObject that take the
 * task context, one of them with an extra string key. getTemplateId, getTplGroupId and
 * getEntryRows have no setter in this contract.
 */
package kd.fi.ai.mservice.builder.buildresult;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.fi.ai.builder.ISingleTaskContext;

/** 
 * <p>总账凭证实体，基类引用.</p>
 */
public interface IVoucher<T extends IVoucherEntry> {

    /**
     * <p>数据标识id</p>
     * @return
     */
	public long getId();
	
	/**
     * <p>设置数据标识id</p>
     */
	public void setId(long id);
	
	/**
     * <p>凭证的临时id</p>
     * @return
     */
	public String getTmpGuid();
	
	public void setTmpGuid(String tmpGuid);
	
	
	/**
     * <p>凭证号</p>
     * @return
     */
	public String getNumber();
	public void setNumber(String number);	
	
	
	
	/**
     * <p>账簿</p>
     * @return
     */
	public long getBookId();
	public void setBookId(long bookId);	
	
	
	 /**
     * <p>核算组织</p>
     * @return
     */
	public long getOrgId();	
	public void setOrgId(long orgId);
	
	/**
     * <p>会计期间</p>
     * @return
     */
	public long getPeriodId();
	public void setPeriodId(long periodId);	
	
	/**
     * <p>凭证字</p>
     * @return
     */	
	public long getVchTypeId();	
	
	
	public void setVchTypeId(long vchTypeId);
	
	
	/**
     * <p>凭证说明</p>
     * @return
     */
	public String getDescription();
	public void setDescription(String description);
	
	
	/**
     * <p>自定义说明</p>
     * @return
     */
	public String getVdescription();
	public void setVdescription(String vdescription);
	
	/**
     * <p>业务日期</p>
     * @return
     */
	public Date getBizDate();
	public void setBizDate(Date dataDate);
	
	/**
     * <p>记账日期</p>
     * @return
     */
	public Date getBookedDate();
	public void setBookedDate(Date date);

	/**
     * <p>单据类型</p>
     * @return
     */
	public String getSourceType();	
	public void setSourceType(String sourceType);
	
	/**
     * <p>来源系统</p>
     * @return
     */
	public String getSourceSys();	
	public void setSourceSys(String sourceSys);
	
	/**
     * <p>原始单据</p>
     * @return
     */
	public String getSourceBill();	
	
	public void setSourceBill(String sourceBill);
	
	/**
     * <p>模板id</p>
     * @return
     */
	public String getTemplateId();	
	
	/**
     * <p>模板分组id</p>
     * @return
     */
	public String getTplGroupId();	
	
	/**
	 * <p>凭证分录行</p>
     * @return
     */
	public List<T> getEntryRows();	
	
	/**
	 * <p>附单据数</p>
	 * @return
	 */
	public int getAttachment();
	/**
	 * Declared as an int, so a voucher without attachments reports a number, 0 unless set
	 * otherwise, rather than null.
	 */
	public void setAttachment(int attachment);
	
	/**
	 * <p>附件类型</p>
	 * @return
	 */
	public String getAttachmentType();
	public void setAttachmentType(String attachmentType);
	
	
	/**
	 * <p>凭证来源ID</p>
	 * @return
	 */
	public long getSourceBillId();
	public void setSourceBillId(long sourceBillId);
	
	/**
	 * <p>凭证来源单据编号</p>
	 * @return
	 */
	public String getSourceBillNo();
	/**
	 * Pairs with getSourceBillId, so together they identify the originating bill by both id and
	 * number.
	 */
	public void setSourceBillNo(String sourceBillNo);
	
	
	
	/**
	 * 凭证转DynamicObject
	 * @param context
	 * @return
	 */
	public DynamicObject toDynamicObjectVoucher(ISingleTaskContext context);
	
	
	/**
	 * 凭证转DynamicObject
	 * @param context
	 * @param key
	 * @return
	 */
	public DynamicObject toDynamicObjectVoucher(ISingleTaskContext context,String key);
	
	
	public String getCheckstatus();

	public void setCheckstatus(String checkstatus);
	
	/**
	 * Returns a boxed Long while setCashier takes a primitive, so callers that unbox the result
	 * should handle null.
	 */
	public Long getCashier();
	
	public void setCashier(long cashier);
	
	/**
	 * 保存提交的标志
	 * @return
	 */
	public Boolean getIssubmit();
	/**
	 * Uses a boxed Boolean, so the submit flag can be true, false or null, and callers must allow
	 * for the third case.
	 */
	public void setIssubmit(Boolean issubmit);

	/**
	 * Both accessors use a boxed Long, so null can be stored and returned here, unlike the
	 * primitive bookId.
	 */
	public Long getBookCyId();
	public void setBookCyId(Long bookCyId);

}
