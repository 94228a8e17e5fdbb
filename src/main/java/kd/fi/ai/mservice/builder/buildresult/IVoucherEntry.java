package kd.fi.ai.mservice.builder.buildresult;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

import kd.fi.ai.ComAssistResultDataCol;

/**
 * <p>
 * 总账凭证分录实体，基类引用
 * </p>
 *
 */
public interface IVoucherEntry
{

    /**
     * In GLVoucherEntry this is not column-mapped, so it only links entries in memory.
     */
    public String getTmpGuid();

    public void setTmpGuid(String tmpGuid);

    /**
     * <p>
     * 分录ID
     * </p>
     * 
     * @return
     */
    public long getEntryId();

    /**
     * <p>
     * 设置分录ID
     * </p>
     */
    public void setEntryId(long entryId);

    /**
     * <p>
     * 所属凭证ID
     * </p>
     * 
     * @return
     */
    public long getId();

    /**
     * 设置所属凭证ID
     */
    public void setId(long id);

    /**
     * <p>
     * 序号
     * </p>
     * 
     * @return
     */
    public int getSeq();

    /**
     * <p>
     * 设置序号
     * </p>
     */
    public void setSeq(int seq);

    /**
     * <p>
     * 科目
     * </p>
     * 
     * @return
     */
    public long getAccountId();

    /**
     * <p>
     * 设置科目
     * </p>
     */
    public void setAccountId(long accountId);

    /**
     * <p>
     * 货币
     * </p>
     * 
     * @return
     */
    public long getOriCurrencyId();

    /**
     * <p>
     * 设置货币
     * </p>
     */
    public void setOriCurrencyId(long oriCurrencyId);


    /**
     * <p>
     * 借贷方向
     * </p>
     * 
     * @return
     */
    public int getDcDirectory();

    /**
     * <p>
     * 设置借贷方向
     * </p>
     */
    public void setDcDirectory(int dcDirectory);


    /**
     * <p>
     * 取汇率类型
     * </p>
     * 
     * @return
     */
    public long getRateType();

    /**
     * <p>
     * 汇率
     * </p>
     * 
     * @return
     */
    public BigDecimal getLocalExchangeRate();

    /**
     * <p>
     * 设置汇率
     * </p>
     */
    public void setLocalExchangeRate(BigDecimal localExchangeRate);

    /**
     * <p>
     * 数量单位
     * </p>
     * 
     * @return
     */
    public long getUnitId();


    /**
     * <p>
     * 设置数量单位
     * </p>
     */
    public void setUnitId(long unitId);

    /**
     * <p>
     * 辅助核算组
     * </p>
     * 
     * @return
     */
    public long getAssgrpId();

    /**
     * <p>
     * 设置辅助核算组
     * </p>
     */
    public void setAssgrpId(long assgrpId);

    /**
     * <p>
     * 原币借方
     * </p>
     * 
     * @return
     */
    public BigDecimal getOriDebit();

    /**
     * <p>
     * 设置原币借方
     * </p>
     */
    public void setOriDebit(BigDecimal oriDebit);

    /**
     * <p>
     * 原币贷方
     * </p>
     * 
     * @return
     */
    public BigDecimal getOriCredit();

    /**
     * <p>
     * 设置原币贷方
     * </p>
     */
    public void setOriCredit(BigDecimal localCredit);

    /**
     * <p>
     * 本位币借方
     * </p>
     * 
     * @return
     */
    public BigDecimal getLocalDebit();

    /**
     * <p>
     * 设置本位币借方
     * </p>
     */
    public void setLocalDebit(BigDecimal localDebit);

    /**
     * <p>
     * 本位币贷方
     * </p>
     * 
     * @return
     */
    public BigDecimal getLocalCredit();

    /**
     * <p>
     * 设置本位币贷方
     * </p>
     */
    public void setLocalCredit(BigDecimal localCredit);

    /**
     * <p>
     * 数量
     * </p>
     * 
     * @return
     */
    public BigDecimal getQty();

    /**
     * <p>
     * 设置数量
     * </p>
     */
    public void setQty(BigDecimal qty);

    /**
     * <p>
     * 价格
     * </p>
     * 
     * @return
     */
    public BigDecimal getPrice();

    /**
     * <p>
     * 设置价格
     * </p>
     */
    public void setPrice(BigDecimal price);

    /**
     * <p>
     * 摘要
     * </p>
     * 
     * @return
     */
    public String getDescription();

    /**
     * <p>
     * 设置摘要
     * </p>
     */
    public void setDescription(String description);

    /**
     * <p>
     * 是否可对冲
     * </p>
     * 
     * @return
     */
    public boolean isCanChargeAgainst();


    /**
     * No setter for the charge-against flag is declared here. GLVoucherEntry sets it through
     * setIgnoreDcDirectory.
     */
    long getMaincfitemID();


    void setMaincfitemID(long maincfitemID);


	BigDecimal getMaincfamount();


	void setMaincfamount(BigDecimal maincfamount);

	/**
	 * 模板对应分录行
	 * @return
	 */
	public int getTplEntrySeq();


	/**
	 * Template entry number, kept apart from seq, which is the entry's own order number.
	 */
	public void setTplEntrySeq(int tplEntrySeq);

	
	
	/**
	 * 到期日
	 * @return
	 */
	public Date getExpireDate();
	/**
	 * May be null when the entry has no due date.
	 */
	public void setExpireDate(Date expireDate);


	/*
	 * <p>扩展字段值</p>
	 * @return
	 */
	Map<String, Object> getExpandFieldValue();


	/**
	 * Only a single-key put is declared. Replacing the whole map is available only on
	 * GLVoucherEntry.
	 */
	void setExpandFieldValue(String fieldName,Object value);
	
	
	/**
	 * GLVoucherEntry persists this as fbusinessNum.
	 */
	String getBusinessNum();
	void setBusinessNum(String businessNum);
	
	/**
	 * <p> 附表现金流量项目</p>
	 */

	long getSupcfitemID();
	/**
	 * GLVoucherEntry persists this as fsuppcfitemid.
	 */
	void setSupcfitemID(long supcfitemID);
	
	/**
	 * <p> 附表现金流量金额</p>
	 */
	BigDecimal getSupcfamount();
	/**
	 * GLVoucherEntry starts this at zero, not null.
	 */
	void setSupcfamount(BigDecimal supcfamount);

	/**
	 * GLVoucherEntry maps this as a complex property, not as a simple column.
	 */
	ComAssistResultDataCol getComAssist();

	void setComAssist(ComAssistResultDataCol comAssist);
}
