/*
 * Builds a DynamicFormConfig for one event class from its stored model fields and field groups. It
 * loads the event class to set the form number, name and, in formal mode, the table name. One SQL
 * join then walks the model fields with their groups, making one container per group (a fieldset
 * panel for types 0 and 1, an entry container for type 2) and one BaseFieldApCfg per field whose
 * data type maps to a FeatureFormFieldsEnum. Second-level entries are linked to their parent and
 * finally moved to sit right after it. createFormFieldFeature turns a row's JSON property tag into
 * feature configs, with type-specific overrides.
 */
package kd.fi.v2.fah.formbuilder.builder;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.entity.fielddefvalue.DefValueDesign;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.enums.ExtDataModelSystemFieldEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.constant.enums.formbuilder.FeatureFormFieldsEnum;
import kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.containercfg.AdvConApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.ContainerApCfg;
import kd.fi.v2.fah.formbuilder.containercfg.FieldsetPanelApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.BaseFieldApCfg;
import kd.fi.v2.fah.formbuilder.fieldcfg.prop.CustomFormFieldPropCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.FormFieldFeatureCollection;

/**
 * @Description: 动态表单构建器
 */
public class DynamicFormConfigBuilder {

	/**
	 * 创建DynamicFormConfig
	 *
	 * @param modelId  事件id
	 * @param bizAppId 应用id
	 * @param formal   是否正式发布
	 * @param isFirstCreate 是否第一次创建业务表单
	 */
	public static DynamicFormConfig createDynamicFormConfig(Long modelId, String bizAppId, boolean formal,boolean isFirstCreate) {
		// A missing event class makes the whole build return null, so callers must handle a null
		// config.
		DynamicObject eventClass =QueryServiceHelper.queryOne("ai_eventclass", "number,name", new QFilter[]{new QFilter("id", "=", modelId)});
		if(null == eventClass){
			return null;
		}
		DynamicFormConfig formConfig = new DynamicFormConfig(bizAppId);
		String number = eventClass.getString("number");
		// Formal mode takes both the form number and the table name from
		// DataModelDaoImpl.getTableName; preview mode prefixes the event number and sets no table
		// name.
		if(Boolean.TRUE.equals(formal)){
			//正式发布
			String tableName = DataModelDaoImpl.getTableName(number);
			formConfig.setFormNumber(tableName);
			formConfig.setTableName(tableName);
			formConfig.setFormName(new LocaleString(eventClass.getString("name")));
		}else{
			//预览
			formConfig.setFormNumber("fah_et_" + number);
			formConfig.setFormName(new LocaleString(String.format(ResManager.loadKDString("%s（预览）","DynamicFormConfigBuilder_0","fi-ai-common"),eventClass.getString("name"))));
		}
		//把表单编码转为小写
		formConfig.setFormNumber(formConfig.getFormNumber().toLowerCase());
		formConfig.setDBRoute(FAHCommonConstant.FI.getRouteKey());

		//1.查出模型字段根据分组
		Map<String,ContainerApCfg> containerCfgMap =  new LinkedHashMap<>();
		//key:父分录id,value父分录下去的子分录
		Map<String, Set<String>> entryAndSubEntryMap = new HashMap<>(); //父子分录对应关系
		// The left join gives fields without a group null group columns. Ordering by group type
		// and then level puts level-1 entries before level-2 entries, so a parent entry is already
		// in the map when its children are read.
		String sql = "select a.fmodelid,a.fgroupid,a.fseq,a.fname,a.fnumber,a.fbaseprop,a.fdatatype,a.fassistprop,"
				+ "a.fproperties_tag,a.fvisable,b.fid gfid,b.fgrouptype gfgrouptype,b.fgroupname gfgroupname,"
				+ "b.fgroupnumber gfgroupnumber,b.ftablename gftablename,b.fparentid gfparentid,b.flevel gflevel "
				+ "from t_fah_ext_modflds a left join t_fah_ext_modfldgrp b on a.fgroupid=b.fid where a.fmodelid=? order by b.fgrouptype,b.flevel,b.fseq,a.fseq";
		//模型字段，分组
		try(DataSet queryDataSet = DB.queryDataSet(DynamicFormConfigBuilder.class.getName(), FAHCommonConstant.FI,
				sql,new Object[]{modelId})){
			for(Row row : queryDataSet){
				//1.先组装分组
				String gfid = row.getString("gfid");
				String gfGroupType = row.getString("gfgrouptype");
				String gfGroupNumber = row.getString("gfgroupnumber");
				LocaleString gfGroupName = new LocaleString(row.getString("gfgroupname"));

				// A data type with no enum mapping gives null: the row can still create its group
				// container, but it adds no field.
				FeatureFormFieldsEnum fieldTypeEnum = FeatureFormFieldsEnum.getFeatureFormFieldsEnum(row.getString("fdatatype"));
				ContainerApCfg containerApCfg = containerCfgMap.get(gfid);
				//分组类型0、1为字段分组
				if("0".equals(gfGroupType) || "1".equals(gfGroupType)) {
					// Many rows share one group id, so only the first row creates the container
					// and later rows reuse it.
					if (null == containerApCfg) {
						containerApCfg = new FieldsetPanelApCfg();
						setContainerApCfgBaseInfo(containerApCfg,gfGroupNumber,gfGroupName);
						containerCfgMap.put(gfid, containerApCfg);
					}
				}
				//分组类型2为分录
				if("2".equals(gfGroupType)){
					AdvConApCfg advConApCfg;
					if(null == containerApCfg){
						advConApCfg = new AdvConApCfg();
						if(Boolean.TRUE.equals(formal)){
							advConApCfg.setEntryTableName(row.getString("gftablename"));
						}
						setContainerApCfgBaseInfo(advConApCfg,gfGroupNumber,gfGroupName);
						containerCfgMap.put(gfid,advConApCfg);
					}else{
						// The cast relies on one group id always having type 2 once it has been
						// registered as an entry.
						advConApCfg = (AdvConApCfg)containerApCfg;
					}
					int gfLevel = row.getInteger("gflevel");
					//先把所有的分录添加到最后，然后调整分录顺序
					//父分录和子分录的对应关系 二级分录里面的
					if(gfLevel == 2){
						String gfParentId = row.getString("gfparentid");
						// fgroupid equals gfid through the join, so this records the child entry
						// under its parent. The LinkedHashSet drops repeats from the child's many
						// field rows and keeps first-seen order.
						entryAndSubEntryMap.computeIfAbsent(gfParentId, t -> new LinkedHashSet<>())
								.add(row.getString("fgroupid"));
						AdvConApCfg parentApCfg = (AdvConApCfg)containerCfgMap.get(gfParentId);
						// Skipping here also drops this row's field, since the fields are built
						// further down.
						if (null == parentApCfg){
							//表数据有问题
							continue;
						}
						advConApCfg.setParentEntryKey(parentApCfg.getEntryKey());
						advConApCfg.setParentEntryId(parentApCfg.getEntryId());
						advConApCfg.setParentPanelId(parentApCfg.getChildPanelId());
					}
				}

				//2.组装字段(字段没有分录第一级分录的时候分组应该是null)
				if(null != fieldTypeEnum){
					BaseFieldApCfg field = new BaseFieldApCfg(fieldTypeEnum);
					field.setName(new LocaleString(row.getString("fname")));
					field.setKey(row.getString("fnumber").toLowerCase());
					// Hidden is the inverse of the stored visible flag.
					field.setHidden(!row.getBoolean("fvisable"));
					field.setIndex(row.getInteger("fseq"));
					field.setFeatures(createFormFieldFeature(row,fieldTypeEnum,isFirstCreate));
					//把字段添加到分组里面
					containerApCfg = containerCfgMap.get(gfid);
					if(null != containerApCfg){
						containerApCfg.getFieldCfgLi().add(field);
					}
				}
			}
		}
		// Reorders so that each child entry follows its parent. For example, an insertion order of
		// A, B, C, where C is a child of A, becomes A, C, B.
		if(entryAndSubEntryMap.isEmpty()){
			formConfig.setContainerCfgs(containerCfgMap);
		}else{
			Map<String,ContainerApCfg> newContainerCfgMap = new LinkedHashMap<>();
			for(Map.Entry<String,ContainerApCfg> entry : containerCfgMap.entrySet()){
				String key = entry.getKey();
				// This check skips a child that was already placed after its parent, so it is not
				// added again in its original position.
				if(!newContainerCfgMap.containsKey(key)){
					newContainerCfgMap.put(key, entry.getValue());
					//如果有子分录就放到子分录下面，没有就跳过
					Set<String> subEntrySet = entryAndSubEntryMap.get(key);
					if(null != subEntrySet && !subEntrySet.isEmpty()){
						for(String subEntry : subEntrySet){
							ContainerApCfg apCfg = containerCfgMap.get(subEntry);
							if(null != apCfg){
								newContainerCfgMap.put(subEntry,apCfg);
							}
						}
					}
				}
			}
			formConfig.setContainerCfgs(newContainerCfgMap);
		}
		return formConfig;
	}

	/**
	 * The key is stored in lowercase, and each container starts with a fresh empty field list that
	 * the field rows then fill.
	 */
	private static void setContainerApCfgBaseInfo(ContainerApCfg containerApCfg,String gfGroupNumber,LocaleString gfGroupName){
		containerApCfg.setName(gfGroupName);
		containerApCfg.setKey(gfGroupNumber.toLowerCase());
		containerApCfg.setFieldCfgLi(new ArrayList<>());
	}

	/**
	 * 为字段添加字段特征
	 */
	public static FormFieldFeatureCollection createFormFieldFeature(Row row,FeatureFormFieldsEnum formFieldsEnum,boolean isFirstCreate){
		List<CustomFormFieldPropCfg> cfgList = new ArrayList<>();
		String number = row.getString("fnumber");
		String properties = row.getString("fproperties_tag");
		// An empty or null tag yields no parsed features, but basedata and assistant fields still
		// get their reference features below.
		if(StringUtils.isNotEmpty(properties)){
			DataModelFieldPropCfg[] fields = JSON.parseObject(properties, DataModelFieldPropCfg[].class);
			for(DataModelFieldPropCfg field : fields){
				// Each parsed property becomes one feature, with these exceptions. A default-value
				// design on basedata or assistant fields is re-parsed from its string into a
				// DefValueDesign. Scale on decimal fields is 10 on first creation, and otherwise
				// the stored string is parsed as an int. A default value on date-time fields is
				// dropped.
				if(FieldPropEnum.DEFVALUEDESIGN.getNumber().equals(field.getName()) &&
						(formFieldsEnum == FeatureFormFieldsEnum.BasedataFieldApCfg || formFieldsEnum == FeatureFormFieldsEnum.AssistantFieldApCfg)){
					DefValueDesign design = JSON.parseObject((String) field.getPropValue(), DefValueDesign.class);
					cfgList.add(createFieldPropCfg(FieldPropEnum.DEFVALUEDESIGN.getNumber(),design,formFieldsEnum));
				}
				else if(FieldPropEnum.SCALE.getNumber().equals(field.getName()) && formFieldsEnum == FeatureFormFieldsEnum.DecimalFieldApCfg) {
					//首次创建时精度为10
					cfgList.add(createFieldPropCfg(FieldPropEnum.SCALE.getNumber(),isFirstCreate ? 10:Integer.parseInt((String) field.getPropValue()) ,formFieldsEnum));
				}
				else if (FieldPropEnum.DEFVALUE.getNumber().equals(field.getName()) && formFieldsEnum == FeatureFormFieldsEnum.DateTimeFieldApCfg){
					//时间字段不设置默认值
				}
				else{
					// For the description system field, the max length is overwritten on the
					// parsed object with the fixed constant before the feature is added.
					if(ExtDataModelSystemFieldEnum.DESCRIPTION.getNumber().equals(number) && FieldPropEnum.MAXLENGTH.getNumber().equals(field.getName())){
						//描述字段使用固定长度
						field.setPropValue(FAHCommonConstant.DESCRIPTION_LENGTH_DATA.toString());
					}
					cfgList.add(createFieldPropCfg(field.getName(),field.getPropValue(),formFieldsEnum));
				}
			}
		}
		//1.基础资料
		if(formFieldsEnum == FeatureFormFieldsEnum.BasedataFieldApCfg){
			// The base entity id is looked up from entity metadata by the number held in
			// fbaseprop. It is appended after all parsed features.
			String baseProp = MetadataDao.getIdByNumber(row.getString("fbaseprop"), MetaCategory.Entity);
			cfgList.add(createFieldPropCfg("baseEntityId",baseProp,formFieldsEnum));
			//2.辅助资料
		}else if(formFieldsEnum == FeatureFormFieldsEnum.AssistantFieldApCfg){
			cfgList.add(createFieldPropCfg("asstTypeId",row.getString("fassistprop"),formFieldsEnum));
		}
		// Features keep their order: parsed properties first, then the reference feature.
		return new FormFieldFeatureCollection(cfgList.toArray(new CustomFormFieldPropCfg[0]));
	}

	private static CustomFormFieldPropCfg createFieldPropCfg(String featureName,Object featureValue,FeatureFormFieldsEnum formFieldsEnum){
		// Each feature carries the field class of the enum, which ties it to the field type it
		// configures.
		return new CustomFormFieldPropCfg(featureName, featureValue, formFieldsEnum.getFieldClass());
	}

}
