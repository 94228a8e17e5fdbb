/*
 * Writes any base-data record as its type, id, number and name. On read, it finds the record's id
 * in the entity named by "type", matching by id or by number.
 */
package kd.fi.ai.convert.impl;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 基础资料转换器
 *
 */
public class BaseDataConverter extends AbstractConverter {

	/**
	 * The entity name comes from the record's own type, so one converter serves any base-data
	 * entity.
	 */
	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source == null) {
			return root;
		}

		DynamicObject baseDataInfo = (DynamicObject) source;

		IDataEntityType entityType = baseDataInfo.getDataEntityType();

		addChild(root, "type", entityType.getName());
		addChild(root, "id", baseDataInfo.getPkValue().toString());
		addChild(root, "number", baseDataInfo.getString("number"));
		addChild(root, "name", baseDataInfo.getString("name"));
		return root;
	}

	/**
	 * Returns null when the type is empty, or when neither an id nor a number is given.
	 */
	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		Element ele = (Element) source;
		String entity = this.getElementTextByName(ele, "type");
		String id = this.getElementTextByName(ele, "id");
		String number = this.getElementTextByName(ele, "number");
		this.getElementTextByName(ele, "name");

		if (StringUtils.isEmpty(entity))
			return null;
		QFilter idFilter = null;
		if (StringUtils.isNotEmpty(id)) {
			// bos_entityobject 的主键按字符串比较
			if ("bos_entityobject".equals(entity))
				idFilter = new QFilter("id", "=", id);
			else
				idFilter = new QFilter("id", "=", Long.parseLong(id));
		}

		QFilter numberFilter = null;
		if (StringUtils.isNotEmpty(number))
			numberFilter = new QFilter("number", "=", number);

		// Id and number are combined with OR, so a record is still found by number when its id
		// differs in this environment.
		QFilter filter = idFilter == null? numberFilter:idFilter.or(numberFilter); 
		if(filter == null)
			return null;

		try (DataSet ds = QueryServiceHelper.queryDataSet(this.getClass().getName() + Uuid8.generateShortUuid(),
				entity, "id", new QFilter[] { filter }, null)) {
			Row row = null;
			if (!ds.hasNext())
				return null;

			Object firstId = null;
			// A row whose id text equals the given id wins; otherwise the first row is returned.
			// Example: id "100" and number "A01" matching rows 200 and then 100 return 100, while
			// id "300" with only row 200 matching returns 200.
			while (ds.hasNext()) {
				row = ds.next();
				Object rowId = row.get("id");
				if (StringUtils.isNotEmpty(id) && id.equals(String.valueOf(rowId)))
					return rowId;
				if (firstId == null)
					firstId = rowId;
			}
			return firstId;
		}
	}

	@Override
	public String getType() {
		return "basedata";
	}

}
