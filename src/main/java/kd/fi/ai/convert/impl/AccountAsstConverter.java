/*
 * Converts a voucher-template assist-accounting set (VchTplAsst) to and from XML with two
 * sections: an assts list of item mappings and a factors list of dimension factors. When
 * marshalling, each item's accounting type is loaded by id from bd_asstacttype, and its number and
 * data entity (dt) are written. The way the item's value is taken is then encoded as a type code:
 * 1 source field, 2 constant, 3 mapping, 4 expression, 5 group of records. Unmarshalling reverses
 * this, looking records up mostly by number, so ids are re-derived on the reading side. Both
 * directions skip items whose accounting type cannot be found.
 */
package kd.fi.ai.convert.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.util.StringUtils;
import kd.fi.ai.AbstractVchTplItemMap;
import kd.fi.ai.VchTplAcctItemMap;
import kd.fi.ai.VchTplAgrs;
import kd.fi.ai.VchTplAgrss;
import kd.fi.ai.VchTplAsst;
import kd.fi.ai.VchTplAsstDimFactorSource;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * 账户辅助核算
 *
 */
public class AccountAsstConverter extends AbstractConverter {
	@Override
	public Object marshal(String field, Object source, MarshallingContext context) 
	{
		// Items are checked before factors: if the item list is empty, root comes back with
		// neither an assts nor a factors section, even when factors exist.
		super.marshal(field, source, context);
        // 如果Source为空则直接返回根节点
        if(source == null) {
            return root;
        }
        VchTplAsst accts = (VchTplAsst)source;
        //核算
        List<AbstractVchTplItemMap> items = accts.getItemClassMaps();
        //处理为空的情况
        if(items.size() == 0){
        	return root;
        }
        marshalItemClass(items);
        //核算因子
        List<VchTplAsstDimFactorSource> acctFactors = accts.getAsstFactors();
        marshalAcctFactor(acctFactors);       
        return root;
	}
	
	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) 
	{
		// Always returns a VchTplAsst: an empty one for a null source or a root with no children;
		// each section is decoded only if its element is present.
		VchTplAsst accts = new VchTplAsst();
		if(source==null) {
            return accts;
        }
        Element data = (Element)source;
        List<Element> re = data.elements();
        if(re.size() == 0){
        	return accts;
        }
        
		Element assts = data.element("assts");
		if(assts != null) {
			unmarshalItemClass(accts,assts.elements());
		}
		Element factors = data.element("factors");
		if(factors != null) {
			unmarshalAcctFactor(accts,factors.elements());
		}
		return accts;
	}
	
	/**
	 * The item kinds are tested in a fixed order: source field, Long constant, nonzero mapping id,
	 * expression, then group. An item with several of these set is written as the first match
	 * only, and an item matching none keeps just asstType and dt.
	 */
	private void marshalItemClass(List<AbstractVchTplItemMap>items){
		DynamicObject asstType = null;
		String dt = null;
		String valueType = null;
		Element asstNodes = DocumentHelper.createElement("assts");
		// The container is attached to root before the loop, so it appears even if every item is
		// skipped.
		addChild(root, asstNodes);
		for(AbstractVchTplItemMap item : items){

			// Each item element is also named assts; unmarshal reads every child of the container
			// whatever its name.
			Element asstNode = DocumentHelper.createElement("assts");
			//核算组
			VchTplAgrss vchTplAgrss = item.getVchTplAgrss();
			//核算类型
			asstType = null;
			if(StringUtils.isNotEmpty(item.getItemClass())){
				// getItemClass holds the accounting type's id and is loaded by id here, while the
				// XML stores the type's number so the reading side can look it up by number.
				asstType = BusinessDataServiceHelper.loadSingle(item.getItemClass(),
						"bd_asstacttype");
			}
			if(asstType == null){
				continue;
			}
			addChild(asstNode, "asstType", asstType.getString("number"));
			valueType = asstType.getString("valuetype");
			// Per the unmarshal cases, valuetype 1 is base data, whose entity comes from the
			// valuesource reference's id; 2 is assistant data, stored in the assistant data detail
			// entity.
			if("1".equals(valueType)){
				DynamicObject baseData = (DynamicObject) asstType.get("valuesource");
				dt = baseData.getString("id");
				
			}
			if("2".equals(valueType)){
				dt = "bos_assistantdata_detail";
			}
			addChild(asstNode, "dt", dt);
			//取值类型
			String sourceFieldKey = item.getSourceFieldKey();
			Long mapId = item.getAsstDimMapID();
			String exp = item.getExp();
			if(StringUtils.isNotEmpty(sourceFieldKey)){
				addChild(asstNode, "type", "1");
				addChild(asstNode, "value", item.getSourceFieldKey());
				addChild(asstNode, "desc", item.getConstName());
			}else if(Long.class.getName().equals(item.getConstType()))
			//自定义
			{
				addChild(asstNode, "type", "2");
				addChild(asstNode, "valueType", valueType);
				Element asstSonNode = DocumentHelper.createElement("asstSon");
				// The filterSet written for a constant is always an empty expression serialized to
				// JSON.
				addChild(asstSonNode, "filterSet", SerializationUtils.toJsonString(new VchTplExpression()));
				if("1".equals(valueType)){
					// A constant stores the referenced record's number in value, plus its id and
					// name under asstSons/asstSon.
					if(StringUtils.isNotEmpty(item.getConstValue())){
						DynamicObject baseData = BusinessDataServiceHelper.loadSingle(item.getConstValue(), dt);
						addChild(asstNode, "value", baseData == null ? "" : baseData.getString("number"));
						addChild(asstSonNode, "asstid", item.getConstValue());
						addChild(asstSonNode, "asstName", baseData == null ? "" : baseData.getString("name"));
					}
					
				}else if("2".equals(valueType)){
					if(StringUtils.isNotEmpty(item.getConstValue())){
						DynamicObject type = (DynamicObject) asstType.get("assistanttype");
						DynamicObject baseData = BusinessDataServiceHelper.loadSingle(item.getConstValue(), dt);
						// This adds a second type element holding the assistant type's number;
						// dom4j's elementText returns the first one, so readers still see "2".
						addChild(asstNode, "type", type.getString("number"));
						addChild(asstNode, "value", baseData == null ? "" : baseData.getString("number"));
						addChild(asstSonNode, "asstid", item.getConstValue());
						addChild(asstSonNode, "asstName", baseData == null ? "" : baseData.getString("name"));
					}
				}else if("3".equals(valueType)){
					// valueType 3 keeps the constant's name in value and its raw value in desc,
					// matching the swap in unmarshalItemClass case 3.
					addChild(asstNode, "value", item.getConstName());
					addChild(asstNode, "desc", item.getConstValue());
				}
				
				Element asstSonNodes = DocumentHelper.createElement("asstSons");
				addChild(asstSonNodes, asstSonNode);
				addChild(asstNode, asstSonNodes);
			}else if(mapId != 0){
				addChild(asstNode, "type", "3");
				//核算映射
				if (mapId != 0) {
					// The mapping is written by its number from ai_asstdimmaptype; a missing
					// record gives an empty value.
					DynamicObject mapping = BusinessDataServiceHelper.loadSingle(mapId,"ai_asstdimmaptype");
					addChild(asstNode, "value", mapping == null ? "" : mapping.getString("number"));
				}
			}else if(StringUtils.isNotEmpty(exp)){
				addChild(asstNode, "type", "4");
				addChild(asstNode, "value", item.getExp());
				addChild(asstNode, "desc", item.getExpDesc());
			}else if(vchTplAgrss != null) {
				List<VchTplAgrs> assitems = vchTplAgrss.getItems();
				addChild(asstNode, "type", "5");
				
				Element asstSonNodes = DocumentHelper.createElement("asstSons");
				// Each group member keeps its id, name, number and its filter as JSON, so
				// unmarshal can match by id first and fall back to number.
				for(VchTplAgrs vchTplAgrs : assitems){
					Element asstSonNode = DocumentHelper.createElement("asstSon");
					//核算id
					addChild(asstSonNode, "asstid", vchTplAgrs.getAsstid());
					//核算名
					addChild(asstSonNode, "asstName", vchTplAgrs.getAsstName());
					//核算编码
					addChild(asstSonNode, "asstNumber", vchTplAgrs.getAsstNumber());
					//过滤条件
					addChild(asstSonNode, "filterSet", SerializationUtils.toJsonString(vchTplAgrs.getFilterSet()));
					addChild(asstSonNodes, asstSonNode);
				}
				addChild(asstNode, asstSonNodes);
			}
			addChild(asstNodes, asstNode);
		}
		
	}
	
	private void marshalAcctFactor(List<VchTplAsstDimFactorSource> acctFactors) {
		// Factor fields are copied one-to-one into named children with no lookups;
		// unmarshalAcctFactor reads the same names back.
		Element factorNodes = DocumentHelper.createElement("factors");
		addChild(root, factorNodes);
		for(VchTplAsstDimFactorSource item : acctFactors){
			Element factorNode = DocumentHelper.createElement("factor");
			addChild(factorNode, "type", item.getDataType());
			addChild(factorNode, "srcField", item.getSourceFieldKey());
			addChild(factorNode, "exp", item.getEntityExp());//取值表达式
			addChild(factorNode, "desc", item.getEntityExpDesc());//取值表达式描述
			addChild(factorNode, "name", item.getFactorName());
			addChild(factorNode, "key", item.getFactorKey());
			addChild(factorNodes, factorNode);
		}
        
	}
	
	
	private void unmarshalItemClass(VchTplAsst accts, List<Element> nodes){
		if(nodes == null || nodes.size() == 0){
            return;
        }
		// These holders are reassigned for each node; dt and valueType come from the node itself,
		// not from the loaded accounting type.
		String asstTypeNum = null;
		String dt = null;
		String type = null;
		String value = null;
		String desc = null;
		String valueType = null;
		DynamicObject asstType = null;
		DynamicObject baseData = null;
		for(Element node : nodes){
			AbstractVchTplItemMap item = new VchTplAcctItemMap();
			asstTypeNum = node.elementText("asstType");
			String flexmapping = node.elementText("flexmapping");
			// marshal never writes flexmapping; when present it must parse as a long or
			// Long.parseLong throws.
			if(flexmapping!=null){
			    item.setFlexMappingid(Long.parseLong(flexmapping));
			}
			// Nodes without an asstType number, or whose number matches no bd_asstacttype record,
			// are dropped entirely.
			if(StringUtils.isEmpty(asstTypeNum))
				continue;
			asstType = BusinessDataServiceHelper.loadSingleFromCache("bd_asstacttype", "id, name, valuesource, assistanttype",
					new QFilter[] { new QFilter("number", QCP.equals,
							asstTypeNum) });
			if(asstType == null){
				continue;
			}
			item.setItemClass(asstType.getString("id"));
			item.setItemName(asstType.getString("name"));
			
			String valuesource = null;
			Long assitanttype = null;
			// valuesource and assitanttype are set only when both references exist; otherwise both
			// stay null and case 5 uses the two-argument lookup.
			if( null != asstType.getDynamicObject("valuesource") &&  null != asstType.getDynamicObject("assistanttype")) {
				valuesource = asstType.getDynamicObject("valuesource").getString("id");
				assitanttype = asstType.getDynamicObject("assistanttype").getLong("id");
			}
			dt = node.elementText("dt");
			
			type = node.elementText("type");
			value = node.elementText("value");
			desc = node.elementText("desc");
			// String is the default constant type; only case 2 switches it to Long, which is how
			// marshal recognises a constant.
			item.setConstType(String.class.getName());
			// Without a type code, the item keeps only its accounting type and is still added.
			if(type == null){
				accts.getItemClassMaps().add(item);
				continue;
			}
			switch (type) {
			case "1":
				//取值字段
				item.setSourceFieldKey(value);
				item.setConstName(desc);
				break;
			case "2":
				valueType = node.elementText("valueType");
				item.setConstType(Long.class.getName());
				switch (valueType) {
				case "1":// 基础资料
					baseData = BusinessDataServiceHelper.loadSingleFromCache(dt, "id,name",
							new QFilter[] { new QFilter("number", QCP.equals,
									value) });
					// If the number matches nothing, the item stays a Long constant with no value.
					if (baseData != null) {
						item.setConstName(baseData.getString("name"));
						item.setConstValue(baseData.getString("id"));
					}
					break;
				case "2":// 辅助资料
					baseData = BusinessDataServiceHelper.loadSingle(dt, "id,name",
							new QFilter[] { new QFilter("number", QCP.equals,
									value) });
					if (baseData != null) {
						item.setConstValue(baseData.getString("id"));
						item.setConstName(baseData.getString("name"));

					}
					break;
				case "3":
					// Reverses the marshal layout, where value held the name and desc held the raw
					// value.
					item.setConstValue(desc);
					item.setConstName(value);
					break;
				default:
					break;
				}
				break;
			case "3":
				baseData = BusinessDataServiceHelper.loadSingleFromCache("ai_asstdimmaptype", "id,name",
						new QFilter[] { new QFilter("number", QCP.equals,
								value) });
				if(baseData != null){
					item.setAsstDimMapID(baseData.getLong("id"));
				}
				break;
			case "4":
				//表达式
				item.setExp(value);
				item.setExpDesc(desc);
				break;
			case "5":
				//核算组
				VchTplAgrss vchTplAgrss = new VchTplAgrss();
				Element asstSons = node.element("asstSons");
				List<Element> sons = asstSons.elements();
				StringBuilder sb = new StringBuilder();
				for(Element son : sons){
					DynamicObject dyn = null;
					// For assistant data the number fallback also filters on group equal to the
					// accounting type's assistant type.
					if ("bos_assistantdata_detail".equals(valuesource)) {
						dyn = getAsstDynamicObject(son, dt, assitanttype);
					}else  {
						dyn = getAsstDynamicObject(son, dt);
					}
					if(dyn != null){
						VchTplAgrs vchTplAgrs = new VchTplAgrs();
						vchTplAgrs.setAsstid(dyn.getString("id"));
						vchTplAgrs.setAsstName(dyn.getString("name"));
						vchTplAgrs.setAsstNumber(dyn.getString("number"));
						vchTplAgrs.setFilterSet(SerializationUtils.fromJsonString(son.elementText("filterSet"),VchTplExpression.class));
						vchTplAgrss.getItems().add(vchTplAgrs);
						// Found members' XML asstName values are joined with '/': for example,
						// members A and B build "A/B/" and the trailing slash is cut to give
						// "A/B". Members not found add neither an entry nor a name.
						sb.append(son.elementText("asstName")).append('/');
					}
				}
				item.setVchTplAgrss(vchTplAgrss);
				if(sb.length()>0) {
					item.setVchTplAgrssName(sb.substring(0, sb.length()-1));
				}
				break;
			default:
				break;
			}
			accts.getItemClassMaps().add(item);
		}
		
	}

	/**
	 * 基础资料取辅助资料
	 * @param son
	 * @param entity
	 * @return 
	 */
	private DynamicObject getAsstDynamicObject(Element son, String entity) {
		// Looks up by asstid first and falls back to asstNumber only if the id is empty or matches
		// nothing; a non-numeric asstid makes Long.valueOf throw. An empty entity name returns
		// null at once.
		if(StringUtils.isEmpty(entity)){
			return null;
		}
		DynamicObject dynamicObject = null;
		if(StringUtils.isNotEmpty(son.elementText("asstid"))){
			QFilter idFilter = new QFilter("id", QCP.equals, Long.valueOf( son.elementText("asstid")));
			dynamicObject = BusinessDataServiceHelper.loadSingle(entity, "id,name,number", idFilter.toArray());
		}
		if(dynamicObject != null) {
			return dynamicObject;
		}
		String number = son.elementText("asstNumber");
		if(StringUtils.isNotEmpty(number)){
			QFilter numberFilter  =  new QFilter("number", QCP.equals, number);
			dynamicObject = BusinessDataServiceHelper.loadSingle(entity, "id,name,number", numberFilter.toArray());
		}
		return dynamicObject;
	}
	
	/**
	 * 辅助资料取辅助资料
	 * @param son
	 * @param entity
	 * @return 
	 */
	private DynamicObject getAsstDynamicObject(Element son, String entity, Long assitanttype) {
		if(StringUtils.isEmpty(entity)){
			return null;
		}
		DynamicObject dynamicObject = null;
		if(StringUtils.isNotEmpty(son.elementText("asstid"))){
			QFilter idFilter = new QFilter("id", QCP.equals, Long.valueOf( son.elementText("asstid")));
			dynamicObject = BusinessDataServiceHelper.loadSingle(entity, "id,name,number", idFilter.toArray());
		}
		if(dynamicObject != null) {
			return dynamicObject;
		}
		String number = son.elementText("asstNumber");
		if(StringUtils.isNotEmpty(number)){
			// Unlike the two-argument version, the number lookup also requires group to equal
			// assitanttype; the id lookup is unrestricted.
			dynamicObject = BusinessDataServiceHelper.loadSingle(entity, "id,name,number", new QFilter[] {new QFilter("number", QCP.equals, number),
					new QFilter("group", QCP.equals, assitanttype)});
		}
		return dynamicObject;
	}
	
	
	private void unmarshalAcctFactor(VchTplAsst accts, List<Element> nodes){
		if(nodes == null || nodes.size() == 0){
            return;
        }
		for(Element node : nodes){
			// Each factor node becomes one VchTplAsstDimFactorSource appended in document order.
			VchTplAsstDimFactorSource vchTpAsst = new VchTplAsstDimFactorSource();
			vchTpAsst.setDataType(node.elementText("type"));
			vchTpAsst.setSourceFieldKey(node.elementText("srcField"));//核算项目,科目 用sourceFieldKey标志
			vchTpAsst.setEntityExp(node.elementText("exp"));//取值表达式
			vchTpAsst.setEntityExpDesc(node.elementText("desc"));//取值表达式描述
			vchTpAsst.setFactorName(node.elementText("name"));
			vchTpAsst.setFactorKey(node.elementText("key"));
			
			accts.getAsstFactors().add(vchTpAsst);
		}
	}
	
	@Override
	public String getType() {
		// bd_accountasst is both the root's type attribute and the key that canConvert matches.
		return "bd_accountasst";
	}


}
