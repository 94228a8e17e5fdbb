/*
 * Maps one row of the t_ai_bizvouchersubentry table, routed with the gl key, onto a plain bean;
 * the SimplePropertyAttribute on each getter gives that property's column alias and SQL type, and
 * the matching setter holds the value the mapping reads back.
 */
package kd.fi.ai.mservice.builder.buildresult;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

@DataEntityTypeAttribute(tableName = "t_ai_bizvouchersubentry", dbRouteKey = "gl")
public class BizAssist {
	private long entryId;
    private long detailId;
    private int seq;
    private String flexField;
    private String value;
    
    @SimplePropertyAttribute(alias = "FEntryId", dbType = java.sql.Types.BIGINT)
    public long getEntryId(){
    	return entryId;
    }
    
    public void setEntryId(long entryId) {
    	this.entryId = entryId;
    }
    
    /**
     * FDetailId is the only column marked as primary key, so detailId identifies the row, while
     * entryId, stored as FEntryId, carries no key marking.
     */
    @SimplePropertyAttribute(alias = "FDetailId", dbType = java.sql.Types.BIGINT, isPrimaryKey=true)
    public long getDetailId(){
    	return detailId;
    }
    
    public void setDetailId(long detailId) {
    	this.detailId = detailId;
    }
    
    @SimplePropertyAttribute(alias = "FSEQ", dbType = java.sql.Types.INTEGER)
    public int getSeq(){
    	return seq;
    }
    
    public void setSeq(int seq) {
    	this.seq = seq;
    }
    
    @SimplePropertyAttribute(alias = "FValue", dbType = java.sql.Types.NVARCHAR)
    public String getValue(){
    	return value;
    }
    
    public void setValue(String value){
    	this.value = value;
    }
    
    /**
     * FFlexField is declared VARCHAR while FValue is declared NVARCHAR, so only value is typed for
     * wide-character text.
     */
    @SimplePropertyAttribute(alias = "FFlexField", dbType = java.sql.Types.VARCHAR)
    public String getFlexField() {
    	return flexField;
    }

    public void setFlexField(String flexField) {
    	this.flexField = flexField;
    }
}
