/*
 * Groups vouchers by book, voucher type, period and a joined string of union-field values, so it
 * can serve as a map key. equals compares all four values null-safely, and the hash is computed
 * once and then cached. Use the four-argument constructor. The no-argument form leaves every field
 * null, and toString then throws.
 */
package kd.fi.ai.mservice.builder.buildresult;

public class GLVoucherGroupKey
{
    private Long vchTypeId;
    private String unionFieldValues;
    /**
     * Cached hash, where 0 means not yet computed, so hashCode computes it on demand.
     */
    private int hashcode = 0;
    private Long bookid;
    private Long periodId;
    
    public GLVoucherGroupKey()
    {

    }

    /**
     * bookId and vchTypeId arrive as primitives and are boxed, so this constructor never leaves
     * them null. periodId and unionFieldValue may be null. The hash is computed last, once all
     * four fields are set.
     */
    public GLVoucherGroupKey(long bookId,long vchTypeId,Long periodId,String unionFieldValue)
    {
    	this.bookid = bookId;
    	this.vchTypeId = vchTypeId;
        this.unionFieldValues = unionFieldValue;
        this.periodId = periodId;
        this.hashcode = calcHashCode();
    }

    private int calcHashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the four fields with multiplier 31 and uses 0 for null. An all-null key hashes
        // through 31, 961, 29791 to 923521.
        result = prime * result + (this.bookid == null ? 0 : this.bookid.hashCode()); 
        result = prime * result + (vchTypeId == null ? 0 : vchTypeId.hashCode());
        result = prime * result + (periodId == null ? 0 : periodId.hashCode());
        result = prime * result + (unionFieldValues == null ? 0 : unionFieldValues.hashCode());
        
        return result;
    }

    @Override
    public int hashCode(){
        // If the computed hash happens to be 0, it is recomputed on every call, which gives the
        // same result each time.
        if(hashcode==0){
            hashcode = calcHashCode();
        }
        return hashcode;
    }

    @Override
    public boolean equals(Object obj)
    {
        if(obj == null){
            return false;
        }
        if(!(obj instanceof GLVoucherGroupKey)){
            return false;
        }
        GLVoucherGroupKey b = (GLVoucherGroupKey)obj;

        // Ids are Long objects compared with equals, so two separately boxed values such as 1000L
        // match by value.
        if(vchTypeId == null)
        {
           if (b.getVchTypeId() != null)
            {
                return false;
            }
        }
        else if(!vchTypeId.equals(b.getVchTypeId())){
            return false;
        }
        if(this.unionFieldValues == null)
        {
        	 if (b.getUnionFieldValues() != null)
 	        {
 	            return false;
 	        }
        }
        else if(!this.unionFieldValues.equals(b.getUnionFieldValues())){
            return false;
        }
        if(this.periodId== null)
        {
        	 if (b.getPeriodId() != null)
 	        {
 	            return false;
 	        }
        }
        else if(!this.periodId.equals(b.getPeriodId())){
            return false;
        }
        if(this.bookid == null)
        {
        	 if (b.getBookid() != null)
 	        {
 	            return false;
 	        }
        }
        else if(!this.bookid.equals(b.getBookid())){
            return false;
        }

        return true;
    }

    /**
     * <p>
     * 生成用于标识单据的字符串，生成规则为：
     * </p>
     * <ul>
     * <li>多个字符串通过';'分割，依次是BookId，VchTypeId，PeriodId，UnionFieldValue，</li>
     * <li>其中BookId通过"BookId="标识，VchTypeId通过"VchTypeId="标识，PeriodId通过"PeriodId="标识，UnionFieldValue通过"UnionFieldValue="标识</li>
     * <li>如果UnionFieldValue为空，则仅输出"UnionFieldValue="，后面没有任何内容</li>
     * </ul>
     */
    @Override
    public String toString()
    {
        // Calls toString on bookid, vchTypeId and periodId directly, so a null in any of them
        // throws NullPointerException; only unionFieldValues tolerates null. For example, book 1,
        // type 2, period 3 and a null union value give
        // BookId=1;VchTypeId=2;PeriodId=3;UnionFieldValue=;
        StringBuilder sBuilder = new StringBuilder();

        //账簿id
        sBuilder.append("BookId=").append(bookid.toString()).append(';');
        //凭证类型id
        sBuilder.append("VchTypeId=").append(this.vchTypeId.toString()).append(';');
        //期间
        sBuilder.append("PeriodId=").append(this.periodId.toString()).append(';');
        
        //联合字段值
        sBuilder.append("UnionFieldValue=");
        {
            sBuilder.append(this.unionFieldValues == null ? "" : this.unionFieldValues);
            sBuilder.append(';');
        }
        return sBuilder.toString();
    }
    
    
    public Long getVchTypeId()
    {
        return vchTypeId;
    }

    public String getUnionFieldValues()
    {
        return unionFieldValues;
    }


	public Long getBookid() {
		return bookid;
	}
	/**
	 * setBookid and setPeriodId do not refresh the cached hash. Change these only before the key
	 * is first hashed or placed in a map.
	 */
	public void setBookid(Long bookid) {
		this.bookid = bookid;
	}

	public Long getPeriodId()
	{
		return periodId;
	}

	public void setPeriodId(Long periodId)
	{
		this.periodId = periodId;
	}



}
