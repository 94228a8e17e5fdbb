/*
 * Builds the filter-column descriptions of an entity's fields for voucher-generation filters.
 * getFilterFields walks all fields of the main entity type and keeps field handles with a
 * non-blank alias, optionally only voucher-enabled fields and optionally without entry fields. It
 * asks each kept field to create its FilterFields, and getFilterColumns turns those into column
 * maps. Every path casts the argument to MainEntityType.
 */
package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntryType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterField;
import kd.bos.entity.property.IFieldHandle;

/**   
 * 凭证生成插件 数据实体类型的过滤方式
 *
 */
public class DapEntityTypeUtil {

	/**
	 * 获取单据上能参与过滤的字段
	 */
	public static List<Map<String, Object>> getFilterColumns(IDataEntityType dataEntityType) {
		// Voucher-enabled fields only, with entry fields included.
		return getFilterColumns(dataEntityType, true, true);
	}

	/**
	 * 获取单据上所有能参与过滤的字段（包含未开启凭证过滤的字段）
	 */
	public static List<Map<String, Object>> getFilterColumnsAll(IDataEntityType dataEntityType) {
		// Every aliased field regardless of the voucher flag, with entry fields included.
		return getFilterColumns(dataEntityType, false, true);
	}


	/**
	 * 获取单据上能参与过滤的字段(是否过滤凭证字段；是否过滤分录）
	 * 
	 * @param dataEntityType
	 * @param onlyDapField
	 * @return
	 */
	public static List<Map<String, Object>> getFilterColumns(IDataEntityType dataEntityType, boolean onlyDapField, boolean isReadEntry) {
		MainEntityType mainType = (MainEntityType) dataEntityType;
		List<FilterField> filterFields = getFilterFields(mainType, onlyDapField, isReadEntry);
		List<Map<String, Object>> filterColumns = new ArrayList<>(filterFields.size());
		// 如果基础字段未配置，自动获取系统默认字段
		if (filterFields.size() == 0) {
			// Falls back to all aliased fields and keeps the entry setting.
			filterFields = getFilterFields(mainType, false, isReadEntry);
		}
		for (FilterField filterField : filterFields) {
			Map<String, Object> filterColumn = filterField.createFilterColumn();
			filterColumns.add(filterColumn);
		}
		return filterColumns;
	}



	/**
	 * 根据单据获取可以参与过滤的字段
	 *
	 * @param dataEntityType
	 * @param onlyDapField
	 * @return
	 */
	public static List<FilterField> getFilterFields(IDataEntityType dataEntityType,boolean onlyDapField) {
		return getFilterFields(dataEntityType,onlyDapField,true);
	}
	/**
	 * 根据单据获取可以参与过滤的字段
	 * 
	 * @param dataEntityType
	 * @param onlyDapField
	 * @param isReadEntry：是否读取分录
	 * @return
	 */
	public static List<FilterField> getFilterFields(IDataEntityType dataEntityType,boolean onlyDapField,boolean isReadEntry) {
		List<FilterField> filterFields = new ArrayList<>();
		MainEntityType mainType = (MainEntityType) dataEntityType;
		for (IDataEntityProperty fieldProp : mainType.getAllFields().values()) {
			if (fieldProp instanceof IFieldHandle) {
				if(StringUtils.isNotBlank(fieldProp.getAlias())){
					IFieldHandle iFieldHandle = (IFieldHandle) fieldProp;
					boolean allowDapVoucher=true;
					if(onlyDapField) {
						// When onlyDapField is set, a field passes only if its handle reports
						// isAllowvoucher.
						allowDapVoucher = iFieldHandle.isAllowvoucher() && StringUtils.isNotEmpty(fieldProp.getAlias()) ;
					}
					// A field is skipped only when entries are not read and its parent is an entry
					// type, so header fields always pass.
					boolean readField = isReadEntry || !(fieldProp.getParent() instanceof EntryType);
					if(allowDapVoucher && readField ){
						// One field can yield several FilterFields, and all of them are appended
						// in field order.
						List<FilterField> list = iFieldHandle.createFilterFields(mainType);
						filterFields.addAll(list);
					}
				}
			}
		}
		return filterFields;
	}
}
