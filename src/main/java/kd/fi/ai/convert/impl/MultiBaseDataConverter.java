/*
 * Writes a collection of base data references as XML children holding masterid, number and name.
 * On the way back it reads only children named bd_accountbookstype and returns the ids of
 * bd_accountbookstype records that match either the stored ids or the stored numbers.
 */
package kd.fi.ai.convert.impl;

import java.util.ArrayList;
import java.util.List;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.Uuid8;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 根据账簿类型查询转换器
 */
public class MultiBaseDataConverter extends AbstractConverter {

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		super.marshal(field, source, context);
		if (source==null) {
			return root;
		}
		DynamicObjectCollection baseDataInfos = (DynamicObjectCollection)source;
		if(baseDataInfos.isEmpty()) {
			return root;
		}
		// The element name is taken once, from the entity type of the first row's fbasedataid, and
		// is reused for every row.
		String name = baseDataInfos.get(0).getDynamicObject("fbasedataid").getDataEntityType().getName();
		DynamicObject dyn = null;
		for(DynamicObject baseDataInfo : baseDataInfos) {
			dyn = baseDataInfo.getDynamicObject("fbasedataid");
			Element element = DocumentHelper.createElement(name);
			addChild(element, "id", dyn.getString("masterid"));
			addChild(element, "number", dyn.getString("number"));
			addChild(element, "name", dyn.getString("name"));
			addChild(root, element);
		}
		return root;
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		Element ele = (Element)source;
		// When there are no matching children, the method returns null rather than an empty list.
		List<Element> elements = ele.elements("bd_accountbookstype");
		if(elements == null || elements.isEmpty()) {
			return null;
		}
		List<Long> ids = new ArrayList<>(elements.size());
		List<String> numbers = new ArrayList<>(elements.size());
		String entity = "bd_accountbookstype";

		// Each child must hold a numeric id; Long.parseLong throws NumberFormatException on a
		// missing or non-numeric one.
		for(Element element : elements) {
			ids.add(Long.parseLong(element.elementText("id")));
			numbers.add(element.elementText("number"));
		}
		QFilter idFilter = null;
		if(!ids.isEmpty()) {
			idFilter = new QFilter("id", "in", ids);
		}
		QFilter numberFilter = null;
		if(!numbers.isEmpty()) {
			numberFilter = new QFilter("number", "in", numbers);
		}
		// Both lists get one entry per child, so both filters exist here. A record is kept if it
		// matches any stored id or any stored number.
		QFilter filter = idFilter == null ? numberFilter : idFilter.or(numberFilter);
		if(filter == null) {
			return null;
		}
		List<Long> booktypeids = new ArrayList<>(16);
		// A short uuid suffix gives each query its own name, and try-with-resources closes the
		// DataSet even if reading the rows fails.
		try(DataSet ds = QueryServiceHelper.queryDataSet(getClass().getName()+Uuid8.generateShortUuid(), entity, "id", new QFilter[] {filter}, null)) {
			Row row = null;
			while(ds.hasNext()) {
				row = ds.next();
				booktypeids.add(row.getLong("id"));
			}
		}
		return booktypeids;
	}

	@Override
	public String getType() {
		return "multibasedata";
	}

}
