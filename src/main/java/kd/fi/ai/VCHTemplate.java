/*
 * Holds one voucher-template definition as a Serializable bean: identity, source bill, account
 * table, book types, voucher types, business groups, date rules, filter, union and entry-order
 * options, creator rule and extension fields. Most getters carry the kd.bos simple, complex or
 * collection property attributes. serializeToString and deserializeFromString each build a
 * VchTplDcBinder, give it the current Lang locale id and run DcJsonSerializer, so a template is
 * stored and restored as one JSON string. Apart from getCreatorSet and the two book-type setters,
 * accessors read or replace a field with no checks.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.serialization.DcJsonSerializer;
import kd.bos.ext.fi.ai.builder.plugin.field.VchTplField;
import kd.bos.lang.Lang;
import kd.fi.ai.builder.GLVoucherUnionType;
import kd.fi.ai.builder.VCHEntryOrder;

/**
 * 凭证模板
 */
public class VCHTemplate implements Serializable {
	private static final long serialVersionUID = -228419685736714687L;

	private String id;
	private String billNo;
	private String name;
	private Date modifyDate;
	private Long createOrgId;
	private LocaleString description = new LocaleString();
	// 来源单据
	private String sourceBill;
	// 科目表
	private long acctTableId = 0;
	// 账簿
	private List<Long> bookTypeIds = new ArrayList<>(16);

	/**
	 * The voucher types, business groups, book types, description and the string settings start
	 * non-null, and acctTableId starts at 0.
	 */
	private VchTplVoucherTypes vchTypesSet = new VchTplVoucherTypes();
	private String acctOrgSet = "";
	private List<VchTplBizGroup> bizGroups = new ArrayList<>();
	private String attachment = "";
	private String reference = "";
	private String referencedesc = "";
	/**
	 * The filter, union type, entry order, merge and new-sort options and both VchExpireDate
	 * settings start null, so readers must null-check them.
	 */
	private VchTplExpression filterSet;
	private GLVoucherUnionType unionType;
	private String unionFieldKeys;
	private String unionFieldValue;

	private VCHEntryOrder entryOrder;

	private VchTplEntryMergeOption entryMergeOption;
	// 分录新排序规则
	private VchTplEntryNewSortOption entryNewSortOption;
	/**
	 * The primitive flags start false and eventClassId starts at 0 until set.
	 */
	private boolean isEvent;
	private long eventClassId;
	private boolean isSubmit;
	// 根据业务凭证生成凭证
	private boolean isBuildbizvoucher;
	/** 凭证模板扩展的字段 */
	private String extVchTplFieldJson;
	/**
	 * The extension fields exist both as a raw JSON string and as a VchTplField list; nothing here
	 * converts between the two, so each is set and read on its own.
	 */
	private List<VchTplField> extVchTplField = new ArrayList<>();

	/**
	 * The string dates behind the deprecated accessors and the VchExpireDate fields ending in 2
	 * are separate; setting one pair leaves the other unchanged.
	 */
	private String vchDateSet;
	private String bizDateSet;
	private VchExpireDate vchDateSet2;
	private VchExpireDate bizDateSet2;

	private String paymentstatus = "";
	private String payer = "";
	private String relationshipSourcebill = "";

	@SimplePropertyAttribute
	public String getRelationshipSourcebill() {
		return relationshipSourcebill;
	}

	public void setRelationshipSourcebill(String relationshipSourcebill) {
		this.relationshipSourcebill = relationshipSourcebill;
	}

	@SimplePropertyAttribute
	public boolean isBuildbizvoucher() {
		return isBuildbizvoucher;
	}

	public void setBuildbizvoucher(boolean isBuildbizvoucher) {
		this.isBuildbizvoucher = isBuildbizvoucher;
	}

	@SimplePropertyAttribute
	public String getPaymentstatus() {
		return paymentstatus;
	}

	public void setPaymentstatus(String paymentstatus) {
		this.paymentstatus = paymentstatus;
	}

	@SimplePropertyAttribute
	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	@SimplePropertyAttribute
	public VCHEntryOrder getEntryOrder() {
		return entryOrder;
	}

	public void setEntryOrder(VCHEntryOrder entryOrder) {
		this.entryOrder = entryOrder;
	}

	@SimplePropertyAttribute
	public String getUnionFieldValue() {
		return unionFieldValue;
	}

	public void setUnionFieldValue(String unionFieldValue) {
		this.unionFieldValue = unionFieldValue;
	}

	@SimplePropertyAttribute
	public String getUnionFieldKeys() {
		return unionFieldKeys;
	}

	public void setUnionFieldKeys(String unionFieldKeys) {
		this.unionFieldKeys = unionFieldKeys;
	}

	@SimplePropertyAttribute
	public GLVoucherUnionType getUnionType() {
		return unionType;
	}

	public void setUnionType(GLVoucherUnionType unionType) {
		this.unionType = unionType;
	}

	/**
	 * Only the id getter is marked as the primary key.
	 */
	@SimplePropertyAttribute(isPrimaryKey = true)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@SimplePropertyAttribute
	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	/**
	 * name, modifyDate and createOrgId carry no property attribute, unlike the annotated getters
	 * around them.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}

	public Long getCreateOrgId() {
		return createOrgId;
	}

	public void setCreateOrgId(Long createOrgId) {
		this.createOrgId = createOrgId;
	}

	@SimplePropertyAttribute
	public LocaleString getDescription() {
		return description;
	}

	public void setDescription(LocaleString description) {
		this.description = description;
	}

	@SimplePropertyAttribute
	public String getSourceBill() {
		return sourceBill;
	}

	public void setSourceBill(String sourceBill) {
		this.sourceBill = sourceBill;
	}

	@SimplePropertyAttribute
	public long getAcctTableId() {
		return acctTableId;
	}

	public void setAcctTableId(long acctTableId) {
		this.acctTableId = acctTableId;
	}

	@ComplexPropertyAttribute
	public VchTplVoucherTypes getVchTypesSet() {
		return vchTypesSet;
	}

	public void setVchTypesSet(VchTplVoucherTypes vchGroupSet) {
		this.vchTypesSet = vchGroupSet;
	}

	@SimplePropertyAttribute
	public String getAcctOrgSet() {
		return acctOrgSet;
	}

	public void setAcctOrgSet(String acctOrgSet) {
		this.acctOrgSet = acctOrgSet;
	}

	@Deprecated
	@SimplePropertyAttribute
	public String getVchDateSet() {
		return vchDateSet;
	}

	@Deprecated
	public void setVchDateSet(String vchDateSet) {
		this.vchDateSet = vchDateSet;
	}

	@Deprecated
	@SimplePropertyAttribute
	public String getBizDateSet() {
		return bizDateSet;
	}

	@Deprecated
	public void setBizDateSet(String bizDateSet) {
		this.bizDateSet = bizDateSet;
	}

	@ComplexPropertyAttribute
	public VchExpireDate getVchDateSet2() {
		return vchDateSet2;
	}

	public void setVchDateSet2(VchExpireDate vchDateSet) {
		this.vchDateSet2 = vchDateSet;
	}

	@ComplexPropertyAttribute
	public VchExpireDate getBizDateSet2() {
		return bizDateSet2;
	}

	public void setBizDateSet2(VchExpireDate bizDateSet) {
		this.bizDateSet2 = bizDateSet;
	}

	@SimplePropertyAttribute
	public String getReferencedescSet() {
		return referencedesc;
	}

	public void setReferencedescSet(String referencedesc) {
		this.referencedesc = referencedesc;
	}

	@SimplePropertyAttribute
	public String getReferenceSet() {
		return reference;
	}

	public void setReferenceSet(String reference) {
		this.reference = reference;
	}

	@SimplePropertyAttribute
	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	@ComplexPropertyAttribute
	public VchTplExpression getFilterSet() {
		return filterSet;
	}

	public void setFilterSet(VchTplExpression filterSet) {
		this.filterSet = filterSet;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = VchTplBizGroup.class)
	public List<VchTplBizGroup> getBizGroups() {
		return bizGroups;
	}

	public void setBizGroups(List<VchTplBizGroup> bizGroups) {
		this.bizGroups = bizGroups;
	}

	/**
	 * The only key that serializeToString puts into its result map.
	 */
	public static final String Key_Json = "json";

	/**
	 * Serializes the whole template to one JSON string and returns it in a new map of size 1 whose
	 * key is json.
	 */
	public Map<String, String> serializeToString() {
		VchTplDcBinder binder = new VchTplDcBinder();
		DcJsonSerializer toJsonSerializer = new DcJsonSerializer(binder);
		// The binder gets the current Lang locale id before the serializer runs;
		// deserializeFromString does the same, so both directions run under the caller's current
		// language.
		String defLCId = Lang.get().toString();
		binder.setLCId(defLCId);
		String toJson = toJsonSerializer.serializeToString(this, null);
		Map<String, String> datas = new HashMap<>(16);
		datas.put(Key_Json, toJson);
		return datas;
	}

	/**
	 * Rebuilds a template from JSON such as the value stored under Key_Json and casts the result;
	 * JSON whose root is another type fails with ClassCastException.
	 */
	public static VCHTemplate deserializeFromString(String jsonString, Map<String, String> langJsons) {
		VchTplDcBinder binder = new VchTplDcBinder();
		DcJsonSerializer toJsonSerializer = new DcJsonSerializer(binder);
		String defLCId = Lang.get().toString();
		binder.setLCId(defLCId);
		VCHTemplate vchTemplate = (VCHTemplate) toJsonSerializer.deserializeFromString(jsonString, null);
		return vchTemplate;
	}

	@SimplePropertyAttribute
	public List<Long> getBookTypeIds() {
		// Returns the live list, so changes the caller makes alter the template.
		return bookTypeIds;
	}

	/**
	 * Appends one id and does not replace the list: calling it with 5 and then 7 leaves [5, 7].
	 */
	public void setBookTypeId(long bookTypeId) {
		this.bookTypeIds.add(bookTypeId);
	}

	/**
	 * Also appends: on a template holding [9], passing [1, 2] yields [9, 1, 2]; a null argument
	 * throws NullPointerException from addAll.
	 */
	public void setBookTypeIds(List<Long> bookTypeIds) {
		this.bookTypeIds.addAll(bookTypeIds);
	}

	@ComplexPropertyAttribute
	public VchTplEntryMergeOption getEntryMergeOption() {
		return entryMergeOption;
	}

	public void setEntryMergeOption(VchTplEntryMergeOption entryMergeOption) {
		this.entryMergeOption = entryMergeOption;
	}

	/**
	 * Like name, this getter has no property attribute.
	 */
	public VchTplEntryNewSortOption getEntryNewSortOption() {
		return entryNewSortOption;
	}

	public void setEntryNewSortOption(VchTplEntryNewSortOption entryNewSortOption) {
		this.entryNewSortOption = entryNewSortOption;
	}

	@SimplePropertyAttribute
	public boolean isSubmit() {
		return isSubmit;
	}

	public void setSubmit(boolean isSubmit) {
		this.isSubmit = isSubmit;
	}

	@SimplePropertyAttribute
	public boolean isEvent() {
		return isEvent;
	}

	public void setEvent(boolean isEvent) {
		this.isEvent = isEvent;
	}

	@SimplePropertyAttribute
	public long getEventClassId() {
		return eventClassId;
	}

	public void setEventClassId(long eventClassId) {
		this.eventClassId = eventClassId;
	}

	@CollectionPropertyAttribute(collectionItemPropertyType = VchTplField.class)
	public List<VchTplField> getExtVchTplField() {
		return extVchTplField;
	}

	public void setExtVchTplField(List<VchTplField> extVchTplField) {
		this.extVchTplField = extVchTplField;
	}

	@SimplePropertyAttribute
	public String getExtVchTplFieldJson() {
		return extVchTplFieldJson;
	}

	public void setExtVchTplFieldJson(String extVchTplFieldJson) {
		this.extVchTplFieldJson = extVchTplFieldJson;
	}

	@SimplePropertyAttribute
	public String getSourceField() {
		return sourceField;
	}

	public void setSourceField(String sourceField) {
		this.sourceField = sourceField;
	}

	@SimplePropertyAttribute
	public String getTargetField() {
		return targetField;
	}

	public void setTargetField(String targetField) {
		this.targetField = targetField;
	}

	private String sourceField = "";
	private String targetField = "";
	private VchTplCreator creatorSet;

	@ComplexPropertyAttribute
	public VchTplCreator getCreatorSet() {
		// Builds a default creator with source type fix on first read, so this getter never
		// returns null and later calls return the same instance; after setCreatorSet(null) the
		// next read builds a new default.
		if(creatorSet == null) {
			creatorSet = new VchTplCreator();
			creatorSet.setSourcetype("fix");
		}
		return creatorSet;
	}

	public void setCreatorSet(VchTplCreator creatorSet) {
		this.creatorSet = creatorSet;
	}
	/**
	 * These collections start empty; their setters store the caller's reference and their getters
	 * return it directly, so outside changes are shared with the template.
	 */
	private List<String> relationshipSourcebillcol = new ArrayList<>();
	private Map<String, String> sourceAndTargetFieldcol = new HashMap<>();

	@SimplePropertyAttribute
	public List<String> getRelationshipSourcebillcol() {
		return relationshipSourcebillcol;
	}

	public void setRelationshipSourcebillcol(List<String> relationshipSourcebillcol) {
		this.relationshipSourcebillcol = relationshipSourcebillcol;
	}

	@SimplePropertyAttribute
	public Map<String, String> getSourceAndTargetFieldcol() {
		return sourceAndTargetFieldcol;
	}

	public void setSourceAndTargetFieldcol(Map<String, String> sourceAndTargetFieldcol) {
		this.sourceAndTargetFieldcol = sourceAndTargetFieldcol;
	}
}
