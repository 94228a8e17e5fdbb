/*
 * Converts a VCHTemplate to and from a dom4j XML element, writing each template property as a
 * named child of the root and reading the same names back. Marshal and unmarshal run the same
 * groups in the same order: text, combo, expire date, enum, account table, voucher types and
 * creator. Most nested values are handed to the context with a type key such as "combo",
 * "expiredate" or "vouchertypes", while several settings are stored as JSON strings. After
 * unmarshalling, the finished template is stored in the context under "vchTemplate".
 */
package kd.fi.ai.convert.impl;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.fi.ai.VCHTemplate;
import kd.fi.ai.VchExpireDate;
import kd.fi.ai.VchTplCreator;
import kd.fi.ai.VchTplEntryMergeOption;
import kd.fi.ai.VchTplExpression;
import kd.fi.ai.VchTplVoucherTypes;
import kd.fi.ai.builder.GLVoucherUnionType;
import kd.fi.ai.builder.VCHEntryOrder;
import kd.fi.ai.convert.core.MarshallingContext;
import kd.fi.ai.convert.core.UnmarshallingContext;

import org.dom4j.Element;

/**
 * 凭证模版主体转换器
 */
public class VchTplHeadConverter extends AbstractConverter{

	@Override
	public Object marshal(String field, Object source, MarshallingContext context) {
		// The superclass marshal runs first because every step below adds its children to the
		// inherited root field.
		super.marshal(field, source, context);
		VCHTemplate vchTemplate = (VCHTemplate)source;
		this.marshalText(root, vchTemplate, context);
		this.marshalCombo(root, vchTemplate, context);
		this.marshalExpireDate(root, vchTemplate, context);
		this.marshalEnum(root, vchTemplate, context);
		this.marshalBaseDataId(root, vchTemplate, context);
		this.marshalVchtype(root, vchTemplate, context);
		this.marshalVchCreator(root, vchTemplate, context);
		return root;
	}
	
	private void marshalVchCreator(Element root, VCHTemplate vchTemplate,MarshallingContext context) {
		// The creator set goes to the context under type key "vchcreator" and is stored as element
		// "fcreator", the same pair unmarshalVchCreator reads back.
		this.addChild(root, (Element)context.marshall("fcreator", "vchcreator", vchTemplate.getCreatorSet()));
	}

	@Override
	public Object unmarshal(Object source, UnmarshallingContext context) {
		// A new template is filled group by group, and each helper reads only its own named
		// children of data.
		VCHTemplate vchTemplate = new VCHTemplate();
		Element data = (Element)source;
		this.unmarshalText(data, vchTemplate, context);
		this.unmarshalCombo(data, vchTemplate, context);
		this.unmarshalExpireDate(data, vchTemplate, context);
		this.unmarshalEnum(data, vchTemplate, context);
		this.unmarshalBaseDataId(data, vchTemplate, context);
		this.unmarshalVchtype(data, vchTemplate, context);
		this.unmarshalVchCreator(data,vchTemplate,context);
		// The template is stored only after every field is set, so later readers of "vchTemplate"
		// in this context get the completed template.
		context.put("vchTemplate", vchTemplate);
		return vchTemplate;
	}
	
	private void unmarshalVchCreator( Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		Object vchCreator = context.unmarshall("vchcreator", data.element("fcreator"));
		vchTemplate.setCreatorSet((VchTplCreator)vchCreator);
	}

	private void marshalText(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		this.addChild(root, (Element)context.marshall("description", "locale", vchTemplate.getDescription()));
		// Null filter, merge option, relation bills, field map and sort option are each written as
		// empty text instead of JSON.
		this.addChild(root, "filterSet", vchTemplate.getFilterSet() == null ? "" : SerializationUtils.toJsonString(vchTemplate.getFilterSet()));
		this.addChild(root, "freference", vchTemplate.getReferenceSet());
		this.addChild(root, "sourceBill", vchTemplate.getSourceBill());
		this.addChild(root, "fmatchfieldkey", vchTemplate.getUnionFieldKeys());
		this.addChild(root, "fmatchfieldname", vchTemplate.getUnionFieldValue());
		this.addChild(root, "freferencedesc", vchTemplate.getReferencedescSet());
		this.addChild(root, "payer", vchTemplate.getPayer());
		this.addChild(root, "paymentStatus", vchTemplate.getPaymentstatus());
		this.addChild(root, "relationshipSourcebill", vchTemplate.getRelationshipSourcebill());
		this.addChild(root, "entrymergeoption", vchTemplate.getEntryMergeOption() == null ? "" : SerializationUtils.toJsonString(vchTemplate.getEntryMergeOption()));
		this.addChild(root, "extVchTplField", vchTemplate.getExtVchTplFieldJson());
		this.addChild(root, "relationbills", vchTemplate.getRelationshipSourcebillcol()== null ? "" : SerializationUtils.toJsonString(vchTemplate.getRelationshipSourcebillcol()));
		this.addChild(root, "recommoninfo", vchTemplate.getSourceAndTargetFieldcol()== null ? "" : SerializationUtils.toJsonString(vchTemplate.getSourceAndTargetFieldcol()));
		this.addChild(root, "newsortorder", vchTemplate.getEntryNewSortOption()== null ? "" : SerializationUtils.toJsonString(vchTemplate.getEntryNewSortOption()));
	}
	
	private void unmarshalText(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		// The description goes through the "locale" converter, and a null result sets a null
		// description.
		Object desc = context.unmarshall("locale", data.element("description"));
		vchTemplate.setDescription(desc == null ? null : (LocaleString)desc);
		// JSON-encoded settings are rebuilt from element text by getConvertObjectByName with the
		// target class, matching the toJsonString calls in marshalText.
		vchTemplate.setFilterSet((VchTplExpression)this.getConvertObjectByName(data, "filterSet", VchTplExpression.class));
		vchTemplate.setReferenceSet(this.getElementTextByName(data, "freference"));
		vchTemplate.setReferencedescSet(this.getElementTextByName(data, "freferencedesc"));
		vchTemplate.setSourceBill(this.getElementTextByName(data, "sourceBill"));
		vchTemplate.setUnionFieldKeys(this.getElementTextByName(data, "fmatchfieldkey"));
		vchTemplate.setUnionFieldValue(this.getElementTextByName(data, "fmatchfieldname"));
		vchTemplate.setPayer(this.getElementTextByName(data, "payer"));
		vchTemplate.setPaymentstatus(this.getElementTextByName(data, "paymentStatus"));
		vchTemplate.setEntryMergeOption((VchTplEntryMergeOption)this.getConvertObjectByName(data, "entrymergeoption", VchTplEntryMergeOption.class));
		vchTemplate.setExtVchTplFieldJson(this.getElementTextByName(data,"extVchTplField"));
		vchTemplate.setRelationshipSourcebill(this.getElementTextByName(data, "relationshipSourcebill"));
		// Relation bills and the source-to-target field map come back typed only as raw List and
		// Map.
		vchTemplate.setRelationshipSourcebillcol((List)this.getConvertObjectByName(data, "relationbills", List.class));
		vchTemplate.setSourceAndTargetFieldcol((Map)this.getConvertObjectByName(data, "recommoninfo", Map.class));
	}
	
	private void marshalCombo(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		// Each combo setting is written under its own element name with the "combo" key, and
		// unmarshalCombo reads the same four names back as strings.
		this.addChild(root, (Element)context.marshall("facctorgid", "combo", vchTemplate.getAcctOrgSet()));
		this.addChild(root, (Element)context.marshall("attachment", "combo", vchTemplate.getAttachment()));
		this.addChild(root, (Element)context.marshall("fvoucherdate", "combo", vchTemplate.getVchDateSet()));
		this.addChild(root, (Element)context.marshall("fbizdate", "combo", vchTemplate.getBizDateSet()));
	}
	
	private void marshalExpireDate(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		// The second voucher-date and business-date settings use the "expiredate" key under their
		// own element names, fvoucherdate2 and fbizdate2.
		this.addChild(root, (Element)context.marshall("fvoucherdate2", "expiredate", vchTemplate.getVchDateSet2()));
		this.addChild(root, (Element)context.marshall("fbizdate2", "expiredate", vchTemplate.getBizDateSet2()));		
	}
	
	private void unmarshalCombo(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		vchTemplate.setAcctOrgSet(this.getElementComboxByName(data, "facctorgid", context));
		vchTemplate.setVchDateSet(this.getElementComboxByName(data, "fvoucherdate", context));
		vchTemplate.setAttachment(this.getElementComboxByName(data, "attachment", context));
		vchTemplate.setBizDateSet(this.getElementComboxByName(data, "fbizdate", context));
	}
	
	private void unmarshalExpireDate(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		//凭证日期2
		Object expiredate = context.unmarshall("expiredate", data.element("fvoucherdate2"));
		// When fvoucherdate2 yields null, the setting is derived from the plain fvoucherdate combo
		// value instead, so a document without the second element still fills this field.
		if(expiredate != null) {
			vchTemplate.setVchDateSet2((VchExpireDate)expiredate);
		} else {
			vchTemplate.setVchDateSet2(buildExpireDate(this.getElementComboxByName(data, "fvoucherdate", context)));
		}
		//业务日期2
		expiredate = context.unmarshall("expiredate", data.element("fbizdate2"));
		if(expiredate != null) {
			vchTemplate.setBizDateSet2((VchExpireDate)expiredate);
		} else {
			// Same fallback for the business date, built from the fbizdate combo value.
			vchTemplate.setBizDateSet2(buildExpireDate(this.getElementComboxByName(data, "fbizdate", context)));
		}
	}
	
	/**
	 * Builds an expiry-date setting from a combo date name, which must be non-null because equals
	 * is called on it. "newdate" and "lastdate" give source type "fix" with no date name set. Any
	 * other value gives type "exp" with that value also set as the date name; for example
	 * "bizdate" yields dateName "bizdate", sourcetype "exp" and exp "bizdate".
	 */
	private VchExpireDate buildExpireDate(String dateName) {
		VchExpireDate box = new VchExpireDate();
		if(dateName.equals("newdate") || dateName.equals("lastdate")) {
			box.setSourcetype("fix");
		} else {
			box.setDateName(dateName);
			box.setSourcetype("exp");
		}
		// The raw name is kept as the expression in both branches.
		box.setExp(dateName);
		return box;
	}
	
	private void marshalEnum(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		// Union type and entry order go through the "enum" converter, and unmarshalEnum casts them
		// back to GLVoucherUnionType and VCHEntryOrder.
		this.addChild(root, (Element)context.marshall("funiontype", "enum", vchTemplate.getUnionType()));
		this.addChild(root, (Element)context.marshall("fentryorder", "enum", vchTemplate.getEntryOrder()));
	}
	
	private void unmarshalEnum(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		Object unionType = context.unmarshall("enum",  data.element("funiontype"));
		vchTemplate.setUnionType(unionType == null ? null : (GLVoucherUnionType)unionType);
		Object orderType = context.unmarshall("enum", data.element("fentryorder"));
		vchTemplate.setEntryOrder(orderType == null ? null : (VCHEntryOrder)orderType);
	}
	
	private void marshalBaseDataId(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		this.addChild(root,(Element)context.marshall("accountTable", "bd_accounttable", vchTemplate.getAcctTableId()));
	}
	
	private void unmarshalBaseDataId(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		// The value from the "bd_accounttable" converter is cast straight to Long, so that
		// converter must yield a Long or null here.
		vchTemplate.setAcctTableId((Long)context.unmarshall("bd_accounttable",  data.element("accountTable")));
	}
	
	private void marshalVchtype(Element root, VCHTemplate vchTemplate, MarshallingContext context) {
		this.addChild(root, (Element)context.marshall("fvchtype", "vouchertypes", vchTemplate.getVchTypesSet()));
	}
	
	private void unmarshalVchtype(Element data, VCHTemplate vchTemplate, UnmarshallingContext context) {
		// A null result leaves the voucher type set null rather than empty.
		Object vouchertypes = context.unmarshall("vouchertypes", data.element("fvchtype"));
		vchTemplate.setVchTypesSet(vouchertypes == null ? null : (VchTplVoucherTypes)vouchertypes);
	}

	@Override
	public String getType() {
		// Type key identifying this converter.
		return "tpl_head";
	}

}
