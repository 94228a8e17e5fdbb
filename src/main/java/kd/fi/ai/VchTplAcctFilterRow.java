/*
 * One condition row of the filter: optional bracket strings, the factor given by source entity
 * number and property key, a compare symbol, a compare value or basedata ids, and the logic symbol
 * joining it to the next row. getExpression renders the row as a condition string. Whether the
 * field is wrapped in a GetMappingBaseData call depends on whether the factor map for the source
 * entity carries a non-zero mapping id. getDescription renders the display text the owning filter
 * joins, and isBlank tells whether the fields needed for a condition are present.
 */
package kd.fi.ai;

import java.util.Map;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.utils.StringUtils;

/**
 * 会计分录模板科目过滤设置行对象
 *
 */
public class VchTplAcctFilterRow {
	
    /**
     * Primary key of the row and the row number quoted in check messages.
     */
    private int seq;
    /**
     * Bracket string; its whole length, not a count of "(" characters, goes into the owning
     * filter's bracket balance.
     */
    private String left;
    private String srcEntityNumber;
    private String srcEntityName;
    private String srcPropKey;
    private String srcPropName;
    /**
     * 0 marks a numeric key, so the empty tests compare with 0; any other value compares with an
     * empty string.
     */
    private int bdType;
    private String factorName;
    private String compare;
    private String value;
    /**
     * Inserted verbatim into the ==, <>, in and not in conditions; for in and not in only the
     * surrounding parentheses are added, so it must already be a comma-separated list.
     */
    private String bdIds;
    private String right;
    private String logic;
	
    /**
     * 行号
     * @return int 行号
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
	public int getSeq() {
		return seq;
	}
    /**
     * 设置行号
     * @param seq 行号
     */
	public void setSeq(int seq) {
		this.seq = seq;
	}
	/**
	 * 左括号
	 * @return String 左括号
	 */
	@SimplePropertyAttribute
	public String getLeft() {
		return left;
	}
	/**
	 * 设置左括号
	 * @param left 左括号
	 */
	public void setLeft(String left) {
		this.left = left;
	}
	/**
	 * 值类型
	 * @return int 值类型
	 */
	@SimplePropertyAttribute
    public int getBDType()
    {
        return bdType;
    }
    /**
     * 设置值类型
     * @param bdType 值类型
     */
    public void setBDType(int bdType)
    {
        this.bdType = bdType;
    }
	
    /**
     * 单据分录过滤影响因素标识
     * @return String 单据分录过滤影响因素标识
     */
    public String getFactorKey() {
        // Example: entity "x" with property "y" gives "x.y"; a null part prints as "null".
        return String.format("%1$s.%2$s", srcEntityNumber, srcPropKey);
    }

    /**
     * 影响因素名称
     * @return String 影响因素名称
     */
    @SimplePropertyAttribute
    public String getFactorName() {
        return factorName;
    }

    /**
     * 设置影响因素名称
     * @param factorName 影响因素名称
     */
    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }
	
	/**
	 * 来源实体编码
	 * @return String 来源实体编码
	 */
	@SimplePropertyAttribute
	public String getSrcEntityNumber() {
		return srcEntityNumber;
	}
	/**
	 * 设置来源实体编码
	 * @param srcEntityNumber 来源实体编码
	 */
	public void setSrcEntityNumber(String srcEntityNumber) {
		this.srcEntityNumber = srcEntityNumber;
	}
	/**
	 * 来源实体名称
	 * @return String 来源实体名称
	 */
	@SimplePropertyAttribute
	public String getSrcEntityName() {
		return srcEntityName;
	}
	
	/**
	 * 设置来源实体名称
	 * @param srcEntityName 来源实体名称
	 */
	public void setSrcEntityName(String srcEntityName) {
		this.srcEntityName = srcEntityName;
	}
	/**
	 * 来源字段标识
	 * @return String 来源字段标识
	 */
	@SimplePropertyAttribute
	public String getSrcPropKey() {
		return srcPropKey;
	}
	/**
	 * 设置来源字段标识
	 * @param srcPropKey 来源字段标识
	 */
	public void setSrcPropKey(String srcPropKey) {
		this.srcPropKey = srcPropKey;
	}
	/**
	 * 来源字段名称
	 * @return String 来源字段名称
	 */
	@SimplePropertyAttribute
	public String getSrcPropName() {
		return srcPropName;
	}
	/**
	 * 设置来源字段名称
	 * @param srcPropName 来源字段名称
	 */
	public void setSrcPropName(String srcPropName) {
		this.srcPropName = srcPropName;
	}
	/**
	 * 比较符号
	 * @return String 比较符号
	 */
	@SimplePropertyAttribute
	public String getCompare() {
		return compare;
	}
	/**
	 * 设置比较符号
	 * @param compare 比较符号
	 */
	public void setCompare(String compare) {
		this.compare = compare;
	}
	/**
	 * 值
	 * @return String 值
	 */
	@SimplePropertyAttribute
	public String getValue() {
		return value;
	}
	/**
	 * 设置值
	 * @param value 值
	 */
	public void setValue(String value) {
		this.value = value;
	}
	
	/**
     * 基础资料ID
     * @return String 基础资料ID
     */
    @SimplePropertyAttribute
    public String getBdIds() {
        return bdIds;
    }

    /**
     * 设置基础资料ID
     * @param bdIds 基础资料ID
     */
    public void setBdIds(String bdIds) {
        this.bdIds = bdIds;
    }
	/**
	 * 右括号
	 * @return String 右括号
	 */
	@SimplePropertyAttribute
	public String getRight() {
		return right;
	}
	/**
	 * 设置右括号
	 * @param right 右括号
	 */
	public void setRight(String right) {
		this.right = right;
	}
	/**
	 * 逻辑符号
	 * @return String 逻辑符号
	 */
	@SimplePropertyAttribute
	public String getLogic() {
		return logic;
	}
	/**
	 * 设置逻辑符号
	 * @param logic 逻辑符号
	 */
	public void setLogic(String logic) {
		this.logic = logic;
	}
	/**
	 * 判空
	 * @return boolean 空对象为true，否则false
	 */
	public boolean isBlank() {
		// Checks run in this order, so by the value test compare is known to be non-blank. Unlike
		// the filter's check, srcPropKey is also required and "@null"/"@notnull" are matched
		// case-sensitively.
		if(StringUtils.isBlank(srcEntityNumber)) return true;
		if(StringUtils.isBlank(srcPropKey)) return true;
		if(StringUtils.isBlank(compare)) return true;
		if(StringUtils.isBlank(value) && !compare.equals("@null") && !compare.equals("@notnull")) return true;
		
		return false;
	}
	
    /**
     * 公式表达式
     * @param factorMaps 影响因素映射
     * @return String 公式表达式
     */
    public String getExpression(Map<String, VchTplAcctFactorMap> factorMaps) {
        StringBuilder sBuilder = new StringBuilder();
        
        // Blank brackets are skipped so a null never prints as "null".
        if (!StringUtils.isBlank(left)) sBuilder.append(left);
        
        // Defaults: the entity number is the field key and the mapping id is 0, meaning no
        // mapping.
        String fldKey = srcEntityNumber;
        Long mappingID = Long.valueOf(0);
        // A factor map for the entity number supplies both the field key and the mapping id used
        // below.
        if(factorMaps.containsKey(srcEntityNumber)){//业务字段
        	VchTplAcctFactorMap factorMap = factorMaps.get(srcEntityNumber);
        	fldKey = factorMap.getSourceFieldKey();
        	mappingID = factorMap.getMapping();
        } else {//财务实体
        	fldKey = srcEntityNumber;
        }
        
        // A non-zero mapping id wraps the field in GetMappingBaseData. Example: field "f", entity
        // "e", mapping 5, compare "in", ids "1,2" give GetMappingBaseData("", f.id, "e", "id",
        // "5") in (1,2).
        if(mappingID.longValue() != 0){
        	// Compare symbols are matched case-sensitively; any other symbol leaves only the
        	// brackets in the result.
        	if (compare.equals("==")) {
            	 appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" = ").append(bdIds);
            } else if (compare.equals("<>")) {
            	appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" <> ").append(bdIds);
            } else if (compare.equals("like")) {
            	// like and not like test the srcPropKey property rather than id, and wrap the
            	// value as '%value%'.
            	appentMappingFunction(sBuilder, fldKey, mappingID, srcPropKey).append(" like ").append("'%").append(value).append("%'");
            } else if (compare.equals("not like")) {
            	appentMappingFunction(sBuilder, fldKey, mappingID, srcPropKey).append(" not like ").append("'%").append(value).append("%'");
            } else if (compare.equals("@null")) {
            	// Example: bdType 0 with "@null" appends " in (NULL,0)"; any other bdType appends
            	// " in (NULL,'')".
            	if(bdType == 0)//数字类型
            		appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" in (NULL,0)");
            	else
            		appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" in (NULL,'')");
            } else if (compare.equals("@notnull")) {
            	if(bdType == 0)//数字类型
            		appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" not in (NULL,0)");
            	else
            		appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" not in (NULL,'')");
            } else if (compare.equals("in")) {
            	appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" in (").append(bdIds).append(')');
            } else if (compare.equals("not in")) {
            	appentMappingFunction(sBuilder, fldKey, mappingID, "id").append(" not in (").append(bdIds).append(')');
            }
        } else {
        	 // Same cases without a mapping, using the field's id directly. Example: field "f",
        	 // compare "==", ids "7" give "f.id = 7".
        	 if (compare.equals("==")) {
             	 sBuilder.append(fldKey).append(".id = ").append(bdIds);
             } else if (compare.equals("<>")) {
            	 sBuilder.append(fldKey).append(".id <> ").append(bdIds);
             } else if (compare.equals("like")) {
            	 sBuilder.append(fldKey).append('.').append(srcPropKey).append(" like ").append("'%").append(value).append("%'");
             } else if (compare.equals("not like")) {
            	 sBuilder.append(fldKey).append('.').append(srcPropKey).append(" not like ").append("'%").append(value).append("%'");
             } else if (compare.equals("@null")) {
            	 if(bdType == 0)//数字类型
            		 sBuilder.append(fldKey).append(".id in (NULL,0)");
            	 else
            		 sBuilder.append(fldKey).append(".id in (NULL,'')");
             } else if (compare.equals("@notnull")) {
            	 if(bdType == 0)//数字类型
            		 sBuilder.append(fldKey).append(".id not in (NULL,0)");
            	 else
            		 sBuilder.append(fldKey).append(".id not in (NULL,'')");
             } else if (compare.equals("in")) {
            	 sBuilder.append(fldKey).append(".id in (").append(bdIds).append(')');
             } else if (compare.equals("not in")) {
            	 sBuilder.append(fldKey).append(".id not in (").append(bdIds).append(')');
             }
        }
        // The right bracket always comes last, after the comparison.
        if (!StringUtils.isBlank(right)) sBuilder.append(right);
        
        return sBuilder.toString();
    }
    
    /**
     * 追加映射函数
     * @param sBuilder StringBuilder 表达式构造器
     * @param fldKey 影响因素标识
     * @param mappingID 影响因素对应基础资料ID
     * @param srcProperyKey 查询属性标识
     * @return StringBuilder 构造好的表达式
     */
    private StringBuilder appentMappingFunction(StringBuilder sBuilder,String fldKey,Long mappingID,String srcProperyKey){
    	// Arguments in order: an empty string, the field's id, the quoted source entity number,
    	// the quoted property to read and the quoted mapping id. It returns the same builder so
    	// callers can chain the operator onto it.
    	return sBuilder.append("GetMappingBaseData(\"\", ")
      	  .append(fldKey).append(".id, \"")
      	  .append(srcEntityNumber).append("\", \"")
      	  .append(srcProperyKey)
      	  .append("\", \"")
      	  .append(mappingID).append("\")");
    }
    
    /**
     * 描述信息
     * @return String 描述信息
     */
    public String getDescription() {
        // Parts are joined with no separators and nulls print as "null". Example: "(", "F", "==",
        // "1", ")" give "(F==1)".
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(left).append(factorName).append(compare).append(value).append(right);
        return sBuilder.toString();
    }
}
