/*
 * Reads and writes external data model configurations. Each version is a header row in
 * fah_ext_datamodel with field groups in fah_ext_model_fldgrp and fields in fah_ext_dataentry; raw
 * SQL also runs against the same tables through the AI route. Saving, publishing and deleting each
 * take a distributed lock keyed by model number, then write inside a new transaction. loadFromDB
 * rebuilds a DataModelCfg from the three entity tables. The diff methods compare a candidate
 * version with the latest published one and feed publish, which demotes older versions, builds or
 * updates the dynamic form named "fah_e_" plus the number, and evicts the shared cache entry.
 */
package kd.fi.v2.fah.dao.datamodel;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.cache.ThreadCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlBuilder;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.dlock.DLock;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.sequence.SequenceReader;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.fi.bd.model.common.PairTuple;
import kd.fi.bd.util.QFBuilder;
import kd.fi.v2.fah.cache.cacheservice.DataModelCfgCacheService;
import kd.fi.v2.fah.cache.cacheservice.FAHDataCacheMgr;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.constant.FormBuilderConstant;
import kd.fi.v2.fah.constant.enums.AppVersionEnum;
import kd.fi.v2.fah.constant.enums.CreateTypeEnum;
import kd.fi.v2.fah.constant.enums.DataValueTypeEnum;
import kd.fi.v2.fah.constant.enums.DefaultDataFieldGroupEnum;
import kd.fi.v2.fah.constant.enums.ExtDataModelSystemFieldEnum;
import kd.fi.v2.fah.constant.enums.FieldPropEnum;
import kd.fi.v2.fah.constant.enums.StatusEnum;
import kd.fi.v2.fah.context.ConditionContext;
import kd.fi.v2.fah.converters.common.ObjectConverterFactory;
import kd.fi.v2.fah.formbuilder.DynamicFormConfig;
import kd.fi.v2.fah.formbuilder.builder.DynamicFormConfigBuilder;
import kd.fi.v2.fah.formbuilder.builder.DynamicFormModelBuilder;
import kd.fi.v2.fah.models.modeling.impl.DataModelCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelDiff;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCfg;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldCollection;
import kd.fi.v2.fah.models.modeling.impl.DataModelFieldPropCfg;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;
import kd.fi.v2.fah.utils.DataModelUtils;
import kd.fi.v2.fah.utils.ICommonDataValueUtil;
import kd.fi.v2.fah.utils.StringUtils;
import kd.fi.v2.fah.validator.vchTemplate.VchTemplateRefValidator;

/**
 * 外部数据模型相关数据库操作
 */
public class DataModelDaoImpl {

    /**
     * Logger for the table-drop and column-alter helpers, which log each DDL statement they run or
     * fail to run.
     */
    private static final Log log = LogFactory.getLog(DataModelDaoImpl.class);
    /**
     * One cache service, fetched once when the class loads and shared by every call. publish
     * evicts the entry for a model number, and deleteModel evicts or reloads it, so later
     * loadModelFromCache calls do not return a configuration that was replaced.
     */
    private static final DataModelCfgCacheService cacheService = FAHDataCacheMgr.instance.getDataModelCfgCacheService();

    /**
     * 从外部数据模型配置缓存中取出配置
     */
    public static DataModelCfg loadModelFromCache(String number) {
        // The cache is keyed by model number. The cast assumes that whatever the cache holds for
        // that key is a DataModelCfg.
        return (DataModelCfg) cacheService.loadFromCache(number);
    }

    /**
     * 查询生效的外部数据模型
     *
     * @param selectFields sql查询字段
     * @param appVersion   外部数据模型版本标志
     * @return 实体对象集合
     */
    public static DynamicObjectCollection queryEnableModels(String selectFields, AppVersionEnum appVersion) {
        // Status is matched against the literal "C", the same literal getLastPublishModel uses,
        // and not against a StatusEnum code.
        QFilter qfilter = new QFilter("status", "=", "C");
        // The flag splits models into two disjoint sets. NEW_APP keeps rows whose appversion
        // equals the new-app code as a string; any other argument, null included, keeps rows whose
        // appversion differs from it.
        if (AppVersionEnum.NEW_APP == appVersion) {
            qfilter.and(new QFilter("appversion", "=", String.valueOf(AppVersionEnum.NEW_APP.getCode())));
        } else {
            qfilter.and(new QFilter("appversion", "<>", String.valueOf(AppVersionEnum.NEW_APP.getCode())));
        }
        return QueryServiceHelper.query("fah_ext_datamodel", selectFields, qfilter.toArray());
    }

    public static boolean isNewModel(Object pk) {
        // queryOne returns one row. The appversion string is converted to a byte and compared with
        // the NEW_APP code, so this assumes a row exists for pk.
        DynamicObject dataModel = QueryServiceHelper.queryOne("fah_ext_datamodel", "appversion", new QFilter[]{new QFilter("id", "=", pk)});
        return ObjectConverterFactory.getByte(dataModel.getString("appversion")).equals(AppVersionEnum.NEW_APP.getCode());
    }

    public static DynamicObject queryUserInfo(Object id) {
        // Reads the user's name, phone and the department names from the user's entry rows as a
        // single row.
        return QueryServiceHelper.queryOne("bos_user", "name,phone,entryentity.dpt.name",
                new QFilter[]{new QFilter("id", "=", id)});
    }

    public static DynamicObject queryUserName(Object id) {
        return QueryServiceHelper.queryOne("bos_user", "name", new QFilter[]{new QFilter("id", "=", id)});
    }

    /**
     * 根据主键ID查询单据头实体
     */
    public static DynamicObject queryDataModelById(Long id) {
        // This select list is the set of columns that loadFromDB reads (id, masterid, number,
        // name, creator.id, versionnum, group.id, group.number, templateno, description). Any new
        // column read there must be added here and in queryDataModelByNumber.
        return QueryServiceHelper.queryOne("fah_ext_datamodel",
                "id,masterid,number,name,creator.id,appversion,versionnum,group.id,group.number,templateno,description",
                new QFilter("id", "=", id).toArray());
    }

    public static Long queryMasterIdById(Long id) {
        DynamicObject model = QueryServiceHelper.queryOne("fah_ext_datamodel",
                "masterid", new QFilter("id", "=", id).toArray());
        // When no row matches the id, the method returns null rather than 0.
        if (null != model) {
            return model.getLong("masterid");
        }
        return null;
    }
    /**
     * 根据单据编码查询单据
     */
    public static DynamicObject queryDataModelByNumber(String number) {
        // The three filters are combined with AND, so the method only returns the published row
        // flagged as the latest version. loadModelFromDBByNumber relies on this to load the
        // current published version and nothing else.
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("number", "=", number));
        qfBuilder.add(new QFilter("status", "=", StatusEnum.PUBLISHED.getCode()));
        qfBuilder.add(new QFilter("latestversion", "=", "1"));
        return QueryServiceHelper.queryOne("fah_ext_datamodel",
                "id,masterid,number,name,creator.id,appversion,versionnum,group.id,group.number,templateno,description",
                qfBuilder.toArray());
    }

    public static DynamicObject queryDataModelByNumberCommon(String number) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("number", "=", number));
        // The number is ANDed with one OR: either the row has the old app version, or it has the
        // new app version and is both the latest version and published. Old-app rows match
        // whatever their status.
        qfBuilder.add(new QFilter("appversion", "=", String.valueOf(AppVersionEnum.OLD_APP.getCode()))
                .or(new QFilter("appversion", "=", String.valueOf(AppVersionEnum.NEW_APP.getCode()))
                        .and("latestversion", "=", "1")
                        .and("status", "=", StatusEnum.PUBLISHED.getCode())));
        // Entry columns are aliased to fieldname and fieldtype. Because the select includes entry
        // fields, queryOne returns just one of the matching rows.
        String select = "id,masterid,number,appversion,"
                + "fieldentryentity.fieldname fieldname,fieldentryentity.fieldtype fieldtype,versionnum,enable";
        return QueryServiceHelper.queryOne("ai_eventclass", select, qfBuilder.toArray());
    }

    public static Collection<Object> queryDataModelNumberCommon(Collection ids) {
        // A set, so when several ids share a number that number appears once in the result.
        Set<Object> numberSet = new HashSet<>(8);

        try (DataSet dataSet = QueryServiceHelper.queryDataSet("DataModelDaoImpl.queryDataModelNumberCommon",
                "ai_eventclass", "id,number", new QFilter[]{new QFilter("id", "in", ids)}, null)) {
            while (dataSet.hasNext()) {
                Row row = dataSet.next();
                numberSet.add(row.get("number"));
            }
        }

        return numberSet;
    }

    public static DataSet queryLastDataModelGroupNumberByNumber(String number, int version) {
        SqlBuilder sql = new SqlBuilder();
        // The inner query picks the model ids with this number at version - 1, and the outer query
        // returns their group numbers. For example, number "m1" with version 3 returns the group
        // numbers of version 2. The caller must close the returned DataSet.
        sql.append("SELECT fgroupnumber FROM t_fah_ext_modfldgrp WHERE fmodelid in ( ", new Object[0]);
        sql.append("SELECT fid FROM t_ai_eventclass ", new Object[0]);
        sql.append("where fnumber = ?", new Object[]{number}).append(" and fVersionNum = ? ", new Object[]{version - 1}).append(")", new Object[0]);
        String algoKey = DataModelDaoImpl.class.getName() + ".queryLastDataModelGroupNumberByNumber";
        return DB.queryDataSet(algoKey, FAHCommonConstant.AI, sql);
    }

    public static DynamicObjectCollection queryDataGroupsByModelId(Long id) {
        // Rows are ordered by table name, then level, then sequence. copyModelDyn walks them in
        // this order and maps each parent to the new id of a group it has already seen.
        return QueryServiceHelper.query("fah_ext_model_fldgrp",
                "longnumber,groupname,groupnumber,id,dseq,isleaf,level,tablename,grouptype,parent.id,parent.longnumber",
                new QFilter("model", "=", id).toArray(),
                "tablename,level,dseq");
    }

    public static DynamicObjectCollection queryDataEntrysByModelId(Long id) {
        // Each field row carries its group's columns. loadFromDB uses them to build a group that
        // the group query did not return.
        return QueryServiceHelper.query("fah_ext_dataentry",
                "id,number,name,datatype,baseprop,assistprop,property,visible,apifield,isenable,required,requiredcondition,dseq,"
                        + "group.longnumber,group.groupname,group.groupnumber,group.id,group.dseq,group.isleaf,group.level,"
                        + "group.tablename,group.parent,group.grouptype",
                new QFilter("model", "=", id).toArray(),
                "group.tablename,group.level,group.dseq");
    }

    public static long save(DataModelCfg dataModel) {
        // The lock key depends only on the model number. Save, publish and delete on the same
        // number therefore exclude each other.
        String lockKey = getLockKey(dataModel.getNumber());

        try {
            DLock lock = DLock.create(lockKey).fastMode();
            Throwable lockError = null;

            long modelId;
            try {
                // If the lock cannot be taken, an error is raised and nothing is written.
                if (!lock.tryLock()) {
                    throw new KDBizException(ResManager.loadKDString("分布式事务锁加锁失败。", "DataModelDaoImpl_3", "fi-ai-common", new Object[0]));
                }

                // A model that already has an id and is unchanged compared with its stored row is
                // not written again; its id is returned at once. New models, whose id is null,
                // always go through saveNewDataModel.
                if (dataModel.getId() != null && !isModelChanged(dataModel)) {
                    modelId = dataModel.getId();
                    return modelId;
                }

                // The header, groups and fields are written in a transaction of their own. Any
                // exception marks it for rollback and is rethrown, so a partial save is not
                // committed.
                try (TXHandle handle = TX.requiresNew("DataModelDaoImpl.save")) {
                    try {
                        modelId = saveNewDataModel(dataModel);
                    } catch (Exception ex) {
                        handle.markRollback();
                        throw ex;
                    }
                }
            } catch (Throwable ex) {
                // The first error is remembered so that an error raised while closing the lock is
                // attached to it as suppressed and does not replace it.
                lockError = ex;
                throw ex;
            } finally {
                // The lock is released on every path, including the early return for an unchanged
                // model.
                if (lock != null) {
                    if (lockError != null) {
                        try {
                            lock.close();
                        } catch (Throwable closeEx) {
                            lockError.addSuppressed(closeEx);
                        }
                    } else {
                        lock.close();
                    }
                }

            }

            return modelId;
        } catch (Exception ex) {
            throw ex;
        }
    }
    /**
     * Rejects changes that would conflict with external data already stored against a model.
     * backUpCfg is the latest published version and saveCfg is the candidate. Offending changes
     * raise KDBizException: removing a group or field, changing a field's type, base data type or
     * assist data type, changing a protected property, or shrinking maxLength. Numbers of String
     * fields whose maxLength grows are added to maxLengthUpdateNumber so that the physical column
     * can be widened.
     */
    public static void fieldChangeCheckForUsedModel(Set<String> maxLengthUpdateNumber,DataModelCfg saveCfg, DataModelCfg backUpCfg) {
        //判断模型是否在使用
        boolean havingExtData = isHavingExtData(backUpCfg.getId());
        Set<String> groupNums = new HashSet<>(8);
        Set<String> fieldNums = new HashSet<>(8);
        // With no events on this version but events on some version with the same number, only the
        // groups and fields present in the previous version are protected. If that version number
        // is below 1, getGroupAndFieldNumberSet returns null, both sets stay empty and nothing is
        // protected.
        if (!havingExtData && isHavingExtData(backUpCfg.getNumber())) {
            PairTuple<Set<String>, Set<String>> result = getGroupAndFieldNumberSet(backUpCfg.getNumber(), ObjectConverterFactory.getInteger(backUpCfg.getVersion()) - 1);
            if (result != null) {
                groupNums = result.getKey();
                fieldNums = result.getValue();
            }
        }
        for (DataModelFieldCollection backUpGroup : backUpCfg.getCollections()) {
            // The three default groups (system, head, entry) are never checked here.
            if (DefaultDataFieldGroupEnum.SYSTEM.getKey().equals(backUpGroup.getNumber()) ||
                    DefaultDataFieldGroupEnum.HEAD.getKey().equals(backUpGroup.getNumber()) ||
                    DefaultDataFieldGroupEnum.ENTRY.getKey().equals(backUpGroup.getNumber())) {
                continue;
            }
            //判断分组是否修改删除（N版本中）
            DataModelFieldCollection saveGroup = saveCfg.get(backUpGroup.getNumber());
            if (saveGroup == null) {
                if (!havingExtData && !groupNums.contains(DataModelUtils.getNumber(backUpGroup.getNumber())))
                    continue;
                throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史分组：“%s”。", "DataModelDaoImpl_9", "fi-ai-common", new Object[0]), DataModelUtils.getNumber(backUpGroup.getNumber())));
            }

            for (DataModelFieldCfg backUpField : backUpGroup.getCollections()) {
                // Fields are matched by number within the matching group of the candidate.
                DataModelFieldCfg saveField = saveGroup.get(backUpField.getNumber());
                //判断字段是否删除
                if (saveField == null) {
                    if (!havingExtData && !fieldNums.contains(backUpField.getNumber()))
                        continue;
                    throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法删除历史字段：“%s”。", "DataModelDaoImpl_10", "fi-ai-common", new Object[0]), backUpField.getNumber()));
                }

                //字段未在已有外部数据的版本中使用，不做校验
                if (!havingExtData && !fieldNums.contains(saveField.getNumber())) {
                    continue;
                }

                //判断是否修改字段类型
                if (backUpField.getDataType() != saveField.getDataType()) {
                    throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的类型。", "DataModelDaoImpl_11", "fi-ai-common", new Object[0]), backUpField.getNumber()));
                }

                //判断是否修改基础资料类型
                if (!Objects.equals(backUpField.getRefBaseProp(), saveField.getRefBaseProp())) {
                    throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的基础资料类型。", "DataModelDaoImpl_35", "fi-ai-common", new Object[0]), backUpField.getNumber()) + "\r\n");
                }

                //判断是否修改辅助资料类型
                if (!Objects.equals(backUpField.getRefAssistProp(), saveField.getRefAssistProp())) {
                    throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段“%s”的辅助资料类型。", "DataModelDaoImpl_36", "fi-ai-common", new Object[0]), backUpField.getNumber()) + "\r\n");
                }

                //判断是否修改字段属性
                String backUpFieldPropJson = backUpField.getProps() == null ? "" : JSON.toJSONString(backUpField.getProps().getValues());
                String saveFieldPropJson = saveField.getProps() == null ? "" : JSON.toJSONString(saveField.getProps().getValues());
                if (backUpFieldPropJson.equals(saveFieldPropJson)) continue;
                for (DataModelFieldPropCfg fieldCfg : backUpField.getProps()) {
                    String number = fieldCfg.getName();
                    // Changes to defValue, defValueDesign, display and scale are allowed.
                    // maxLength is excluded here and checked separately below. Any other property
                    // whose string value differs raises an error. The candidate's property is
                    // looked up by item key, so it must exist.
                    if (!number.equals(FieldPropEnum.DEFVALUE.getNumber()) && !number.equals(FieldPropEnum.DEFVALUEDESIGN.getNumber()) &&
                            !number.equals(FieldPropEnum.DISPLAY.getNumber()) && !number.equals(FieldPropEnum.SCALE.getNumber()) &&
                            !StringUtils.isEquals(String.valueOf(fieldCfg.getPropValue()), String.valueOf(saveField.getProps().get(fieldCfg.getItemKey()).getPropValue())) && !number.equals(FieldPropEnum.MAXLENGTH.getNumber())) {
                        throw new KDBizException(String.format(ResManager.loadKDString("模型已接入外部数据，无法更改字段：“%1$s”的字段属性：“%2$s”。", "DataModelDaoImpl_12", "fi-ai-common", new Object[0])
                                , backUpField.getNumber()
                                , FieldPropEnum.getEnumByNumber(fieldCfg.getItemKey()).getName()
                        ));
                    }
                    // From here on the loop handles only maxLength.
                    if (!number.equals(FieldPropEnum.MAXLENGTH.getNumber()))
                        continue;
                    //判断是否修改字段属性长度
                    int length = Integer.parseInt(String.valueOf(saveField.getProps().get(fieldCfg.getItemKey()).getPropValue()));
                    //字段长度不能缩短
                    if (length < Integer.parseInt(String.valueOf(fieldCfg.getPropValue()))) {
                        throw new KDBizException(String.format(ResManager.loadKDString("模型已有外部数据，“%1$s”字段长度不能减小。", "DataModelDaoImpl_50", "fi-ai-common", new Object[0]), backUpField.getNumber()));
                    }
                    //只有文本类型字段增加长度时需要修改物理表字段长度
                    if (length > Integer.parseInt(String.valueOf(fieldCfg.getPropValue())) && saveField.getDataType() == DataValueTypeEnum.String) {
                        maxLengthUpdateNumber.add(backUpField.getNumber());//需要修改字段长度的字段
                    }

                }
            }
        }
    }

    /**
     * 获得旧版本的分组、字段
     */
    public static PairTuple<Set<String>, Set<String>> getGroupAndFieldNumberSet(String modelNum, int version) {
        // Versions below 1 return null. This covers a caller passing version - 1 for a first
        // version.
        if (version < 1) return null;
        // The lookup matches number and version only. The code assumes a row exists, because its
        // id is read without a null check.
        DynamicObject model = queryPublishedModelByVersion(modelNum, version);
        DynamicObjectCollection groups = queryDataGroupsByModelId(model.getLong("id"));
        DynamicObjectCollection fields = queryDataEntrysByModelId(model.getLong("id"));

        // The first set holds short group numbers (groupnumber, not longnumber); the second holds
        // field numbers.
        Set<String> groupNums = groups.stream().map(o -> o.getString("groupnumber")).collect(Collectors.toSet());
        Set<String> fieldNums = fields.stream().map(o -> o.getString("number")).collect(Collectors.toSet());
        return new PairTuple<>(groupNums, fieldNums);
    }


    /**
     * 根据版本号查询某个已发布的外部数据模型
     */
    public static DynamicObject queryPublishedModelByVersion(String modelNum, int version) {
        // Filters on number and version number only. The status column is selected but not
        // filtered.
        return QueryServiceHelper.queryOne("fah_ext_datamodel",
                "id,number,name,versionnum,status,refdatacnt,enabledtime,disabledtime,enabledby,disabledby,latestversion",
                new QFilter[]{new QFilter("number", "=", modelNum), new QFilter("versionnum", "=", version)});
    }

    /**
     * 检查编码唯一性
     * @param masterID
     * @param number 编码
     * @return
     */
    public static boolean uniqueNumberCheck(Long masterID,String number) {
        // lower() on both sides makes the comparison case-insensitive, so "ABC" and "abc" count as
        // the same code. All rows in t_ai_eventclass are counted, whatever their version or
        // status.
        String sql = "select count(1) as counts from t_ai_eventclass where lower(fnumber) = lower(?)";
        Object[] params;
        // With a master id, rows of that same master are excluded, so other versions of the model
        // being checked do not count as duplicates.
        if (masterID != null) {
            sql += "and fmasterid != ?";
            params = new Object[]{number, masterID};
        }else {
            params = new Object[]{number};
        }
        int counts =0;
        try (DataSet dataSet = DB.queryDataSet("kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl.uniqueNumberCheck", FAHCommonConstant.AI, sql, params)) {
            if (dataSet.hasNext()) {
                Row next = dataSet.next();
                counts=next.getInteger("counts");
            }
        }
        // True means no other model uses the code.
        return counts == 0 ;
    }
    /**
     * 检查名称是否已被其他模型使用
     * @param masterID
     * @param name 名称
     * @return
     */
    public static boolean uniqueNameCheck(Long masterID, String name) {
        // Only rows flagged as the latest version are compared, with an exact name match.
        String sql = "select fid from t_ai_eventclass where flatestversion = '1' and fname = ?";
        Object[] params;
        if (masterID != null) {
            sql += "and fmasterid != ?";
            params = new Object[]{name, masterID};
        } else {
            params = new Object[]{name};
        }
        try (DataSet dataSet = DB.queryDataSet("kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl.uniqueNumberCheck", FAHCommonConstant.AI, sql, params)) {
            // Returns true as soon as one matching row exists. A true result therefore means the
            // name is already used, which is the opposite sense from uniqueNumberCheck.
            if (dataSet.hasNext()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 新建 和 复制时保存数据库
     */
    private static long saveNewDataModel(DataModelCfg dataModel) {
        DynamicObject head = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        // A model without an id gets one sequence value, used for both id and masterid, and starts
        // as version 1: latest, unpublished, disabled.
        if (dataModel.getId() == null) {
            SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
            Long[] sequences = sReader.getSequences(new Long[1], "fah_ext_datamodel", 1);
            head.set("id", sequences[0]);
            head.set("masterid", sequences[0]);
            head.set("versionnum", 1);
            head.set("latestversion", "1");
            head.set("status", StatusEnum.UNPUBLISHED.getCode());
            head.set("enable", "0");
        } else {
            // For an existing id, the stored row replaces the new object, so its version, status
            // and master id are kept. Only the fields set below are overwritten.
            head = BusinessDataServiceHelper.loadSingle(dataModel.getId(), "fah_ext_datamodel");
        }
        head.set("name", dataModel.getName());
        head.set("number", dataModel.getNumber());
        head.set("group", dataModel.getGroup());
        head.set("templateno", dataModel.getTemplateno());
        head.set("description", dataModel.getDescription());
        // Creator and create time are set again on every save, including updates of existing rows.
        Date now = new Date();
        head.set("creator", UserServiceHelper.getCurrentUserId());
        head.set("createtime", now);
        head.set("modifier", UserServiceHelper.getCurrentUserId());
        head.set("modifytime", now);
        head.set("appversion", ObjectConverterFactory.getCharacter(AppVersionEnum.NEW_APP.getCode()));
        // The header is saved first, so its id exists before the groups and fields that point to
        // it through model.
        SaveServiceHelper.save(new DynamicObject[]{head});
        Map<String, Long> groupMap = new HashMap();
        // Ids of the groups stored for this model. Each id the configuration still uses is removed
        // from the set, and whatever is left is deleted afterwards.
        DynamicObjectCollection groupCoolection = QueryServiceHelper.query("fah_ext_model_fldgrp", "id", (new QFilter("model", "=", head.getLong("id"))).toArray());
        Set<Long> needDelIdSet = new HashSet();
        groupCoolection.stream().forEach((o1) -> {
            needDelIdSet.add(o1.getLong("id"));
        });
        List<DynamicObject> groupSaveList = new LinkedList();

        for (DataModelFieldCollection group : dataModel.getCollections()) {
            DynamicObject groupDynamicObject;
            Long groupId = group.getId();
            // A group whose id is already stored is loaded and updated. Any other group is created
            // with the id carried by the configuration, so every group must have an id before
            // saving; the default model from loadFromDB assigns them from a sequence.
            if (needDelIdSet.contains(groupId)) {
                groupDynamicObject = BusinessDataServiceHelper.loadSingle(groupId, "fah_ext_model_fldgrp");
            } else {
                groupDynamicObject = BusinessDataServiceHelper.newDynamicObject("fah_ext_model_fldgrp");
            }

            String longNumber = group.getNumber();
            // Maps long number to group id so that the field pass can set each field's group.
            groupMap.put(longNumber, groupId);
            int seq = group.getGroupSeq();
            int level = group.getGroupLevel();
            groupDynamicObject.set("id", groupId);
            groupDynamicObject.set("Model", head.getLong("id"));
            groupDynamicObject.set("dseq", seq);
            groupDynamicObject.set("grouptype", group.getGroupType().getCode());
            groupDynamicObject.set("groupname", group.getName());
            groupDynamicObject.set("groupnumber", DataModelUtils.getNumber(longNumber));
            groupDynamicObject.set("parent", group.getParentId());
            groupDynamicObject.set("longnumber", longNumber);
            groupDynamicObject.set("level", level);
            // isleaf is '0' for groups that isEntryGroupEntry reports and '1' for all others.
            groupDynamicObject.set("isleaf", dataModel.isEntryGroupEntry(longNumber) ? '0' : '1');
            String tableName = null;
            // Only entry-type groups at level 1 or deeper get a table. Model "m1" with a level-1
            // group of seq 3 gives fah_e_m1_3. A child of that group with seq 5 takes its parent's
            // seq from the long number cut at the last '|', giving fah_e_m1_3_5.
            if (DefaultDataFieldGroupEnum.ENTRY == group.getGroupType() && level >= 1) {
                if (level == 1) {
                    tableName = getTableName(dataModel.getNumber() + "_" + seq);
                } else {
                    tableName = getTableName(dataModel.getNumber() + "_" + dataModel.get(longNumber.substring(0, longNumber.lastIndexOf('|'))).getGroupSeq() + "_" + seq);
                }
            }

            groupDynamicObject.set("tablename", tableName);
            groupSaveList.add(groupDynamicObject);
            needDelIdSet.remove(group.getId());
        }

        SaveServiceHelper.save(groupSaveList.toArray(new DynamicObject[0]));
        // Deletes the stored groups that the configuration no longer has, scoped to this model's
        // id.
        if (needDelIdSet.size() > 0) {
            deleteGroupData(needDelIdSet, head);
        }

        List<DynamicObject> saveList = new LinkedList();
        // Stored field ids keyed by field number across all groups, so field numbers must be
        // unique within a model for updates to reach the right row.
        DynamicObjectCollection dataFields = QueryServiceHelper.query("fah_ext_dataentry", "id,number", (new QFilter("model", "=", head.getLong("id"))).toArray());
        Map<String, Long> fieldMap = new HashMap();
        dataFields.stream().forEach((o1) -> {
            fieldMap.put(o1.getString("number"), o1.getLong("id"));
        });

        for (DataModelFieldCollection group : dataModel.getCollections()) {
            Long groupId = groupMap.get(group.getNumber());
            if (group.getCollections() != null) {
                for (DataModelFieldCfg field : group.getCollections()) {
                    // A null id from the map makes generateFieldDyn create a new row; otherwise
                    // the stored row is updated.
                    DynamicObject fieldDyn = generateFieldDyn(field, fieldMap.get(field.getNumber()), head.getLong("id"), groupId);
                    saveList.add(fieldDyn);
                    fieldMap.remove(field.getNumber());
                }
            }
        }

        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
        // Numbers still in the map belong to stored fields that the configuration dropped, and
        // they are deleted for this model only.
        deleteDataFields(fieldMap.keySet(), head);
        return head.getLong("id");
    }

    /**
     * Always inserts a new header row with a new id and the master id given in the configuration;
     * it never updates an existing row. The version is the cached version plus 1, or 1 when
     * nothing is cached for the number: a cached version 2 gives 3. Groups and fields are always
     * new rows, and older rows keep their latest-version flag.
     */
    public static long saveNewDataModelForImport(DataModelCfg dataModel) {
        DataModelCfg oldDataModel = (DataModelCfg) cacheService.loadFromCache(dataModel.getNumber());
        DynamicObject head = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
        Long[] ids = sReader.getSequences(new Long[1], "fah_ext_datamodel", 1);
        head.set("id", ids[0]);
        head.set("masterid", dataModel.getMasterId());
        head.set("versionnum", oldDataModel == null ? 1 : ObjectConverterFactory.getInteger(oldDataModel.getVersion()) + 1);
        head.set("latestversion", "1");
        head.set("status", StatusEnum.UNPUBLISHED.getCode());
        head.set("enable", "0");
        head.set("name", dataModel.getName());
        head.set("number", dataModel.getNumber());
        head.set("group", dataModel.getGroup());
        head.set("templateno", dataModel.getTemplateno());
        head.set("description", dataModel.getDescription());
        Date now = new Date();
        head.set("creator", UserServiceHelper.getCurrentUserId());
        head.set("createtime", now);
        head.set("modifier", UserServiceHelper.getCurrentUserId());
        head.set("modifytime", now);
        head.set("appversion", ObjectConverterFactory.getCharacter(AppVersionEnum.NEW_APP.getCode()));
        SaveServiceHelper.save(new DynamicObject[]{head});
        // One id is generated per group and handed out in iteration order.
        long[] groupIds = DBServiceHelper.genLongIds("fah_ext_model_fldgrp", dataModel.getCollections().size());
        Map<String, Long> groupMap = new HashMap();
        List<DynamicObject> groupSaveList = new LinkedList();
        int index = 0;
        for (DataModelFieldCollection group : dataModel.getCollections()) {
            DynamicObject groupDynamicObject = BusinessDataServiceHelper.newDynamicObject("fah_ext_model_fldgrp");
            long groupId = groupIds[index];
            index++;
            String longNumber = group.getNumber();
            groupMap.put(longNumber, groupId);
            int seq = group.getGroupSeq();
            int level = group.getGroupLevel();
            groupDynamicObject.set("id", groupId);
            // The new id is written back into the configuration. Later children can then read it
            // through parent.getId().
            group.setId(groupId);
            groupDynamicObject.set("Model", head.getLong("id"));
            groupDynamicObject.set("dseq", seq);
            groupDynamicObject.set("grouptype", group.getGroupType().getCode());
            groupDynamicObject.set("groupname", group.getName());
            groupDynamicObject.set("groupnumber", DataModelUtils.getNumber(longNumber));
            // A group below the top level takes its parent's id from the configuration. That id is
            // the new one only if the parent came earlier in the iteration; otherwise the parent's
            // previous id is used.
            if (group.getGroupLevel() > 0) {
                String parentLongNumber = DataModelUtils.getParentLongNumber(group.getNumber());
                DataModelFieldCollection parent = dataModel.get(parentLongNumber);
                if (null != parent) {
                    group.setParentId(parent.getId());
                }
            }

            groupDynamicObject.set("parent", group.getParentId());
            groupDynamicObject.set("longnumber", longNumber);
            groupDynamicObject.set("level", level);
            groupDynamicObject.set("isleaf", dataModel.isEntryGroupEntry(longNumber) ? '0' : '1');
            String tableName = null;
            if (DefaultDataFieldGroupEnum.ENTRY == group.getGroupType() && level >= 1) {
                if (level == 1) {
                    tableName = getTableName(dataModel.getNumber() + "_" + seq);
                } else {
                    tableName = getTableName(dataModel.getNumber() + "_" + dataModel.get(longNumber.substring(0, longNumber.lastIndexOf('|'))).getGroupSeq() + "_" + seq);
                }
            }

            groupDynamicObject.set("tablename", tableName);
            groupSaveList.add(groupDynamicObject);
        }

        SaveServiceHelper.save(groupSaveList.toArray(new DynamicObject[0]));
        List<DynamicObject> saveList = new LinkedList();

        for (DataModelFieldCollection group : dataModel.getCollections()) {
            Long groupId = groupMap.get(group.getNumber());
            if (group.getCollections() != null) {
                for (DataModelFieldCfg field : group.getCollections()) {
                    // Fields are passed a null id, so each becomes a new row tied to the new
                    // header and its group's new id.
                    DynamicObject fieldDyn = generateFieldDyn(field, null, head.getLong("id"), groupId);
                    saveList.add(fieldDyn);
                }
            }
        }

        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
        return head.getLong("id");
    }

    /**
     * 获取model对应的外部数据条数
     */
    public static Integer getEventRecordCounts(Long id) {
        // Counts t_ai_event rows whose event class is this model id. The id is concatenated into
        // the SQL text.
        String sql = "select count(1) as counts from t_ai_event where feventclass = " + id;
        try (DataSet count = DB.queryDataSet("DataModelDaoImpl.getEventRecordCounts", FAHCommonConstant.AI, sql);) {
            if (count.hasNext()) {
                Row row = count.next();
                return row.getInteger("counts");
            }
        }
        // Reached only if the count query returns no row.
        return 0;
    }

    /**
     * 根据数据模型ID查询同编码的所有数据模型信息(包含已发布、未发布)
     *
     * @param id 数据模型ID集合
     * @return 数据模型集合
     */
    public static DynamicObjectCollection queryDataModelColById(Long[] id) {
        // First resolves the given ids to their numbers, then returns every version with those
        // numbers, published or not, newest version first.
        DynamicObjectCollection dataModels = QueryServiceHelper.query("fah_ext_datamodel",
                "number", new QFilter[] { new QFilter("id", "in", id) });

        Set<String> numberSet = new HashSet<>(4);
        for (DynamicObject dataModel : dataModels) {
            numberSet.add(dataModel.getString("number"));
        }

        QFilter filter = new QFilter("number", "in", numberSet);

        return QueryServiceHelper.query("fah_ext_datamodel",
                "id,number,name,versionnum,status,refdatacnt,enabledtime,disabledtime,enabledby,disabledby,latestversion",
                new QFilter[] { filter }, "versionnum desc");
    }

    public static boolean numberCheck(DataModelCfg dataModel) {
        // A model without an id has never been stored, so there is nothing to compare.
        if (dataModel.getId() == null) {
            return true;
        }
        DynamicObject model = QueryServiceHelper.queryOne("fah_ext_datamodel",
                "number",new QFilter("id","=",dataModel.getId()).toArray());
        if (null != model)  {
            // When the new number differs from the stored one, ignoring case, the change is
            // refused only if a published row with the old number exists. Renumbering is therefore
            // allowed until the model is published.
            if(!dataModel.getNumber().equalsIgnoreCase(model.getString("number")))
            {
                QFBuilder qb = new QFBuilder();
                qb.add("number", "=", model.getString("number"));
                qb.add("status", "=", StatusEnum.PUBLISHED.getCode());
                return  ! QueryServiceHelper.exists("fah_ext_datamodel", qb.toArray());
            }
        }
        return true;
    }

    public static boolean tableExistData(String tableName, DBRoute dbRoute) {
        // A missing table counts as having no data. Otherwise the whole table is selected and only
        // emptiness is tested.
        if (DB.exitsTable(dbRoute, tableName)) {
            String sql = "select 1 from " + tableName;
            try (DataSet data = DB.queryDataSet("DataModelDaoImpl.checkTableIsEmpty", dbRoute, sql);) {
                if (!data.isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getTableName(String number) {
        // Physical table names and metadata entity numbers use the same prefix, so both methods
        // return the same string for a given number.
        return "fah_e_" + number;
    }

    public static String getMetaEntityNumber(String number) {
        return "fah_e_" + number;
    }

    public static String getTableNameByIdCached(Long id) {
        // Results are cached per thread and per id. A model that is not found is stored as an
        // empty string, so a repeated call for it does not query again and still returns null.
        Object tableName = ThreadCache.get("DataModelDaoImpl.getTableNameById:" + id);
        if (null != tableName) {
            return StringUtils.isEmpty(tableName) ? null : (String) tableName;
        }
        String tableNameById = getTableNameById(id);
        ThreadCache.put("DataModelDaoImpl.getTableNameById:" + id, null == tableNameById ? "" : tableNameById);
        return tableNameById;
    }

    public static String getTableNameById(Long id) {
        // Only new-app models have a table name; any other model, or a missing id, returns null.
        DynamicObject numberObj = QueryServiceHelper.queryOne("fah_ext_datamodel", "number",
                new QFilter[]{new QFilter("id", "=", id),
                        new QFilter("appversion", "=", String.valueOf(AppVersionEnum.NEW_APP.getCode()))});
        if (numberObj == null) {
            return null;
        }
        return "fah_e_" + numberObj.getString("number");
    }

    /**
     * 模型是否修改
     */
    public static boolean isModelChanged(DataModelCfg dataModel) {
        // Compares against the stored version with the same id. If no row has that id, loadFromDB
        // builds the default template model, so the result is compared with that template.
        DataModelCfg originModel = loadFromDBById(dataModel.getId()).getKey();
        return isModelChanged(originModel, dataModel);
    }

    public static boolean isModelChanged(DataModelCfg originModel, DataModelCfg newModel) {
        // True if either the header fields or the group and field structure differ.
        return isHeadMessageChanged(newModel, originModel) || isEntryMessageChanged(newModel, originModel);
    }

    /**
     * 判断头信息是否修改
     *
     * @return true:头信息已修改
     */
    private static boolean isHeadMessageChanged(DataModelCfg o1, DataModelCfg o2) {
        // Strings are compared with StringUtils.isEquals and the group id with
        // ICommonDataValueUtil.isEquals. loadFromDB turns empty template numbers and descriptions
        // into null.
        return !StringUtils.isEquals(o1.getNumber(), o2.getNumber())
                || !StringUtils.isEquals(o1.getName(), o2.getName())
                || !ICommonDataValueUtil.isEquals(o1.getGroup(), o2.getGroup())
                || !StringUtils.isEquals(o1.getTemplateno(), o2.getTemplateno())
                || !StringUtils.isEquals(o1.getDescription(), o2.getDescription());
    }

    /**
     * 判断分录信息是否修改
     *
     * @return true:分录信息已修改
     */
    private static boolean isEntryMessageChanged(DataModelCfg o1, DataModelCfg o2) {
        Set<String> keySet1 = o1.getCollections().getIndexMap().keySet();
        Set<String> keySet2 = o2.getCollections().getIndexMap().keySet();
        // The two long-number sets must contain each other. Any group added or removed counts as a
        // change.
        if (!(keySet1.containsAll(keySet2) && keySet2.containsAll(keySet1))) {
            return true;
        }
        for (DataModelFieldCollection group1 : o1.getCollections()) {
            DataModelFieldCollection group2 = o2.get(group1.getNumber());
            // Only group sequence and name are compared at group level. Group names are assumed
            // non-null on the first model.
            if (group1.getGroupSeq() != group2.getGroupSeq() || !group1.getName().equals(group2.getName())) {
                return true;
            } else if (!group1.isEmpty() && !group2.isEmpty()) {
                Set<String> fieldKeySet1 = group1.getCollections().getIndexMap().keySet();
                Set<String> fieldKeySet2 = group2.getCollections().getIndexMap().keySet();
                // Field numbers within the group must match in both directions before each field
                // is compared with isSameModel.
                if (!(fieldKeySet1.containsAll(fieldKeySet2) && fieldKeySet2.containsAll(fieldKeySet1))) {
                    return true;
                }
                for (DataModelFieldCfg field1 : group1.getCollections()) {
                    DataModelFieldCfg field2 = group2.get(field1.getNumber());
                    if (!field1.isSameModel(field2)) {
                        return true;
                    }
                }
            } else if (group1.isEmpty() && !group2.isEmpty() || !group1.isEmpty() && group2.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public static PairTuple<DataModelCfg, Set<String>> loadFromDBById(Long id) {
        // queryDataModelById returns null for an unknown id, and loadFromDB then returns the
        // default template instead of null.
        DynamicObject model = queryDataModelById(id);
        return loadFromDB(model);
    }

    /**
     * 根据单据编码从数据库中查询指定数据模型
     */
    public static DataModelCfg loadModelFromDBByNumber(String number) {
        DynamicObject model = queryDataModelByNumber(number);
        // Returns null when there is no published latest version, instead of the default template
        // that loadFromDB would build.
        if (model == null) return null;
        return loadFromDB(model).getKey();
    }

    /**
     * 根据数据模型实体从数据库中查询指定数据模型，实体为空时生成默认模型
     */
    public static PairTuple<DataModelCfg, Set<String>> loadFromDB(DynamicObject model) {
        // Short group numbers, lower-cased, returned next to the configuration for
        // case-insensitive comparisons by callers.
        Set<String> groupNumber = new HashSet<>();
        DataModelCfg extDataModel;
        if (model != null) {
            long id = model.getLong("id");
            extDataModel = new DataModelCfg(id,
                    model.getString("number"),
                    model.getString("name"));
            Long group = model.getLong("group.id");
            // A group id of 0 is treated as no group, the same as null.
            extDataModel.setGroup(group == null || group == 0L ? null : group);
            extDataModel.setGroupNumber(model.getString("group.number"));

            String templateno = model.getString("templateno");
            // Empty strings become null so that stored and edited models compare equal in
            // isHeadMessageChanged.
            extDataModel.setTemplateno(StringUtils.isEmpty(templateno) ? null : templateno);
            String description = model.getString("description");
            extDataModel.setDescription(StringUtils.isEmpty(description) ? null : description);
            extDataModel.setMasterId(model.getLong("masterid"));
            extDataModel.setCreatorId(model.getLong("creator.id"));
            extDataModel.setVersion(model.getInt("versionnum"));

            DynamicObjectCollection groupEntrys = queryDataGroupsByModelId(id);
            for (DynamicObject groupEntry : groupEntrys) {
                String groupLongNum = groupEntry.getString("longnumber");
                // Groups are keyed by long number; a duplicate long number keeps the first row.
                DataModelFieldCollection dataModelFieldCollection = extDataModel.get(groupLongNum);
                if (dataModelFieldCollection == null) {
                    dataModelFieldCollection = new DataModelFieldCollection(groupEntry.getLong("id"), groupLongNum, groupEntry.getString("groupname"));
                    dataModelFieldCollection.setGroupLevel(groupEntry.getInt("level"));
                    dataModelFieldCollection.setGroupSeq(groupEntry.getInt("dseq"));
                    dataModelFieldCollection.setParentId(groupEntry.getLong("parent.id"));
                    dataModelFieldCollection.setGroupType(DefaultDataFieldGroupEnum.getEnumByCode(ObjectConverterFactory.getCharacter(groupEntry.get("grouptype"))));
                    // The head group's table is always derived from the model number, whatever the
                    // stored tablename column holds; other groups use the stored column.
                    if (DefaultDataFieldGroupEnum.HEAD == dataModelFieldCollection.getGroupType()) {
                        dataModelFieldCollection.setTableName(DataModelDaoImpl.getTableName(extDataModel.getNumber()));
                    } else {
                        dataModelFieldCollection.setTableName(groupEntry.getString("tablename"));
                    }

                    groupNumber.add(groupEntry.getString("groupnumber").toLowerCase());
                    extDataModel.addEx(dataModelFieldCollection);
                }
            }

            DynamicObjectCollection dataEntrys = queryDataEntrysByModelId(id);
            for (DynamicObject dataEntry : dataEntrys) {
                String groupLongNum = dataEntry.getString("group.longnumber");
                String groupName = dataEntry.getString("group.groupname");
                Long groupid = dataEntry.getLong("group.id");
                DataModelFieldCollection dataModelFieldCollection = extDataModel.get(groupLongNum);
                // If a field's group was not returned by the group query, it is built from the
                // group columns on the field row.
                if (dataModelFieldCollection == null) {
                    dataModelFieldCollection = new DataModelFieldCollection(groupid, groupLongNum, groupName);
                    dataModelFieldCollection.setGroupLevel(dataEntry.getInt("group.level"));
                    dataModelFieldCollection.setGroupSeq(dataEntry.getInt("group.dseq"));
                    dataModelFieldCollection.setParentId(dataEntry.getLong("group.parent"));
                    dataModelFieldCollection.setGroupType(DefaultDataFieldGroupEnum.getEnumByCode(ObjectConverterFactory.getCharacter(dataEntry.get("group.grouptype"))));
                    if (DefaultDataFieldGroupEnum.HEAD == dataModelFieldCollection.getGroupType()) {
                        dataModelFieldCollection.setTableName(DataModelDaoImpl.getTableName(extDataModel.getNumber()));
                    } else {
                        dataModelFieldCollection.setTableName(dataEntry.getString("group.tablename"));
                    }
                    groupNumber.add(dataEntry.getString("group.groupnumber").toLowerCase());
                }

                DataModelFieldCfg dataModelFieldCfg = new DataModelFieldCfg(dataEntry.getLong("id"), dataEntry.getString("number"), dataEntry.getString("name"));

                // Fields in the system group are marked as system-created and all others as
                // custom.
                if (DefaultDataFieldGroupEnum.SYSTEM.getKey().equalsIgnoreCase(groupLongNum)) {
                    dataModelFieldCfg.setCreateType(CreateTypeEnum.SYSTEM.getName());
                } else {
                    dataModelFieldCfg.setCreateType(CreateTypeEnum.CUSTOM.getName());
                }
                DataValueTypeEnum datatype = DataValueTypeEnum.getEnum(dataEntry.getString("datatype"));
                dataModelFieldCfg.setDataType(datatype);
                dataModelFieldCfg.setEnable(dataEntry.getBoolean("isenable"));
                dataModelFieldCfg.setApifield(dataEntry.getString("apifield"));
                // The base data reference is read only for BaseProp fields and the assist data
                // reference only for AssistProp fields; the other reference stays unset.
                if (DataValueTypeEnum.BaseProp == datatype) {
                    dataModelFieldCfg.setRefBaseProp(dataEntry.getString("baseprop"));
                } else if (DataValueTypeEnum.AssistProp == datatype) {
                    dataModelFieldCfg.setRefAssistProp(dataEntry.getLong("assistprop"));
                }
                // Properties are parsed from the JSON that generateFieldDyn stores in the property
                // column.
                dataModelFieldCfg.setProps(DataModelUtils.fromJsonToDataModelField(dataEntry.getString("property")));
                dataModelFieldCfg.setSeq(dataEntry.getInt("dseq"));
                dataModelFieldCfg.setVisible(dataEntry.getBoolean("visible"));

                dataModelFieldCfg.setRequired(dataEntry.getBoolean("required"));
                dataModelFieldCfg.setRequiredCondition(dataEntry.getString("requiredcondition"));
                if (DefaultDataFieldGroupEnum.SYSTEM.getKey().equalsIgnoreCase(groupLongNum)) {
                    dataModelFieldCfg.setCreateType(CreateTypeEnum.SYSTEM.getName());
                }

                dataModelFieldCollection.addEx(dataModelFieldCfg);
                // The group is added to the model after each field, so groups built only from
                // field rows end up in the model as well.
                extDataModel.addEx(dataModelFieldCollection);
            }
        } else {
            // No row: builds the default model for a new configuration, with three groups whose
            // ids come from one sequence request of size 3.
            extDataModel = new DataModelCfg();
            SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
            Long[] sequences = sReader.getSequences(new Long[1], "fah_ext_model_fldgrp", 3);
            DataModelFieldCollection systemFields = new DataModelFieldCollection(sequences[0], DefaultDataFieldGroupEnum.SYSTEM.getKey(), new LocaleString(DefaultDataFieldGroupEnum.SYSTEM.getValue()).getLocaleValue());
            systemFields.setGroupType(DefaultDataFieldGroupEnum.SYSTEM);
            // Sequences 48, 49 and 50 order the default system, head and entry groups.
            systemFields.setGroupSeq(48);
            int seq = 0;
            // One system field is created for each enum constant, in declaration order, with seq
            // 0, 1, 2 and so on. Each has a null id, so saveNewDataModel inserts it.
            for (ExtDataModelSystemFieldEnum value : ExtDataModelSystemFieldEnum.values()) {
                DataModelFieldCfg dataModelFieldCfg = new DataModelFieldCfg(null, value.getNumber(), value.getName());
                dataModelFieldCfg.setCreateType(CreateTypeEnum.SYSTEM.getName());
                dataModelFieldCfg.setDataType(value.getType());
                dataModelFieldCfg.setEnable(true);
                dataModelFieldCfg.setApifield(value.getNumber());
                if (value.getType() == DataValueTypeEnum.BaseProp) {
                    dataModelFieldCfg.setRefBaseProp(value.getDynumber());
                }
                dataModelFieldCfg.setVisible(value.isShow());
                dataModelFieldCfg.setRequired(value.isMustinput());
                dataModelFieldCfg.setSeq(seq++);
                BaseMutableArrayMapStorage<String, DataModelFieldPropCfg> props = new BaseMutableArrayMapStorage<>();
                // The save-default field gets only a defValue property of "false".
                if (value == ExtDataModelSystemFieldEnum.SAVE_DEFAULT) {
                    props.addEx(new DataModelFieldPropCfg("defValue", Boolean.class, "false", ResManager.loadKDString("默认值", "DataModelDaoImpl_13", "fi-ai-common", new Object[0])));
                } else {
                    // maxLength defaults to "50". String fields keep 50 except the description
                    // field, which gets 255. BillNo fields get 80. BaseProp fields get displayProp
                    // "name" and also keep 50. Any other type gets no maxLength.
                    String maxLengthVal = "50";
                    switch (value.getType()) {
                        case String:
                            if (value == ExtDataModelSystemFieldEnum.DESCRIPTION) {
                                maxLengthVal = "255";
                            }
                            break;
                        case BillNo:
                            maxLengthVal = "80";
                            break;
                        case BaseProp:
                            props.addEx(new DataModelFieldPropCfg("displayProp", String.class, "name", ResManager.loadKDString("显示属性", "DataModelDaoImpl_15", "fi-ai-common", new Object[0])));
                            break;
                        default:
                            maxLengthVal = null;
                            break;
                    }

                    if (!StringUtils.isEmpty(maxLengthVal)) {
                        props.addEx(new DataModelFieldPropCfg("maxLength", Integer.class, maxLengthVal, ResManager.loadKDString("字段长度", "DataModelDaoImpl_14", "fi-ai-common", new Object[0])));
                    }
                }
                dataModelFieldCfg.setProps(props);
                systemFields.cache(dataModelFieldCfg);
            }
            // Fields are added with cache and the group is finished with flush, the same pairing
            // used wherever this class builds collections with cache.
            systemFields.flush();
            extDataModel.cache(systemFields);

            DataModelFieldCollection headFields = new DataModelFieldCollection(sequences[1], DefaultDataFieldGroupEnum.HEAD.getKey(), new LocaleString(DefaultDataFieldGroupEnum.HEAD.getValue()).getLocaleValue());
            DataModelFieldCollection entryFields = new DataModelFieldCollection(sequences[2], DefaultDataFieldGroupEnum.ENTRY.getKey(), new LocaleString(DefaultDataFieldGroupEnum.ENTRY.getValue()).getLocaleValue());
            headFields.setGroupType(DefaultDataFieldGroupEnum.HEAD);
            headFields.setGroupSeq(49);
            entryFields.setGroupType(DefaultDataFieldGroupEnum.ENTRY);
            entryFields.setGroupSeq(50);
            extDataModel.cache(headFields);
            extDataModel.cache(entryFields);
            extDataModel.flush();
        }

        for (DataModelFieldCollection collection : extDataModel.getCollections()) {
            // Fields are ordered by ascending seq, with null entries first. Subtraction is used
            // because sequence numbers are small.
            collection.sort(new Comparator<DataModelFieldCfg>() {
                @Override
                public int compare(DataModelFieldCfg o1, DataModelFieldCfg o2) {
                    if (o1 == null && o2 != null) return -1;
                    else if (o1 != null && o2 == null) return 1;
                    else if (o1 == null && o2 == null) return 0;
                    return o1.getSeq() - o2.getSeq();
                }
            });
        }
        return new PairTuple<>(extDataModel, groupNumber);
    }

    private static String getLockKey(String number) {
        // A single key per model number, shared by save, publish and deleteModel.
        return "lockKey$datamodel$" + number;
    }

    /**
     * 生成外部数据模型字段实体
     */
    private static DynamicObject generateFieldDyn(DataModelFieldCfg field, Long id, Long modelId, Long groupId) {
        DynamicObject fieldDyn;
        // A known id loads and updates the stored row; otherwise a new row is created.
        if (id != null) {
            fieldDyn = BusinessDataServiceHelper.loadSingle(id, "fah_ext_dataentry");
        } else {
            fieldDyn = BusinessDataServiceHelper.newDynamicObject("fah_ext_dataentry");
        }
        fieldDyn.set("number", field.getNumber());
        fieldDyn.set("name", field.getName());
        fieldDyn.set("datatype", field.getDataType().getCode());
        fieldDyn.set("apifield", field.getApifield());
        fieldDyn.set("baseprop", field.getRefBaseProp());
        fieldDyn.set("assistprop", field.getRefAssistProp());
        fieldDyn.set("isenable", field.getEnable());
        // The property JSON is written only when properties exist. When updating, a field without
        // properties keeps its previously stored JSON.
        if (field.getProps() != null && field.getProps().getValues() != null) {
            fieldDyn.set("property", JSON.toJSONString(field.getProps().getValues()));
        }

        fieldDyn.set("visible", field.isVisible());
        fieldDyn.set("required", field.isRequired());
        fieldDyn.set("requiredcondition", field.getRequiredCondition());
        fieldDyn.set("model", modelId);
        fieldDyn.set("group", groupId);
        fieldDyn.set("dseq", field.getSeq());
        return fieldDyn;
    }

    private static void deleteDataFields(Set<String> delSet, DynamicObject model) {
        // Deletes by field number, limited to this model's id so that other versions are
        // untouched.
        DeleteServiceHelper.delete("fah_ext_dataentry", new QFilter[]{
                new QFilter("number", "in", delSet),
                new QFilter("model", "=", model.getLong("id"))});
    }

    private static void deleteGroupData(Set<Long> delSet, DynamicObject model) {
        // Deletes by group id, also limited to this model.
        DeleteServiceHelper.delete("fah_ext_model_fldgrp", new QFilter[]{
                new QFilter("id", "in", delSet),
                new QFilter("model", "=", model.getLong("id"))});
    }

    public static boolean isPublished(Long id) {
        // A null id is never published, and the database is not queried.
        if (id == null) return false;
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("id", "=", id));
        qfBuilder.add(new QFilter("status", "=", StatusEnum.PUBLISHED.getCode()));
        return QueryServiceHelper.exists("fah_ext_datamodel", qfBuilder.toArray());
    }

    public static DynamicObject loadSingleDataModelById(Long id) {
        return BusinessDataServiceHelper.loadSingle(id, "fah_ext_datamodel");
    }

    public static DynamicObject getLatestPublishedVersion(String number) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("number", "=", number));
        qfBuilder.add(new QFilter("latestversion", "=", "1"));
        qfBuilder.add(new QFilter("status", "=", StatusEnum.PUBLISHED.getCode()));
        // The published row flagged as latest, or null if the number has never been published.
        return QueryServiceHelper.queryOne("fah_ext_datamodel",
                "id,masterid", qfBuilder.toArray());
    }

    public static void delDynamicForm(String number) {
        DynamicObject object = getLatestPublishedVersion(number);
        if (null != object) {
            // The form configuration is built from the latest published id. Without a published
            // version, or if no configuration is returned, nothing is deleted.
            DynamicFormConfig config = DynamicFormConfigBuilder.createDynamicFormConfig(object.getLong("id"), FormBuilderConstant.BIZ_APP_ID, true, false);
            if (null != config) {
                DynamicFormModelBuilder.deleteBillFormModel(config, true);
            }
        }
    }

    /**
     * 查询之前已发布的记录（可能有多个）
     */
    public static DynamicObjectCollection queryPastPublishedRecords(String number) {
        // All published versions with this number, the latest one included.
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("number", "=", number));
        qfBuilder.add(new QFilter("status", "=", StatusEnum.PUBLISHED.getCode()));
        return QueryServiceHelper.query("fah_ext_datamodel",
                "id", qfBuilder.toArray());
    }

    public static void deleteModelAndGroupEntryInfo(Long id) {
        QFilter modelQF = new QFilter("id", "=", id);
        // Deletes the header first and then its groups and fields, all matched by the model id.
        DeleteServiceHelper.delete("fah_ext_datamodel", new QFilter[]{modelQF});
        QFilter qFilter = new QFilter("model", "=", id);
        DeleteServiceHelper.delete("fah_ext_model_fldgrp", new QFilter[]{qFilter});
        DeleteServiceHelper.delete("fah_ext_dataentry", new QFilter[]{qFilter});
    }

    /**
     * 查询模型的某个分组下的字段编码
     */
    public static Set<String> getDeletedGroupFields(Long modelId, String groupLongnum) {
        QFBuilder qfBuilder = new QFBuilder();
        qfBuilder.add(new QFilter("model", "=", modelId));
        qfBuilder.add(new QFilter("group.longnumber", "=", groupLongnum));
        // Field numbers of one group of one model version, matched by the group's long number.
        DynamicObjectCollection fields = QueryServiceHelper.query("fah_ext_dataentry",
                "number", qfBuilder.toArray());
        return fields.stream().map(o -> o.getString("number")).collect(Collectors.toSet());

    }

    /**
     * 删除物理表（仅删除无数据的表）
     */
    public static void dropTable(DBRoute dbRoute, Set<String> tableNames) {
        // Only tables that exist and are empty are dropped. Missing tables are ignored and tables
        // with rows are only logged.
        List<String> needDropTables = new ArrayList<>(tableNames.size());
        String queSql = "select 1 from %s";
        for (String tableName : tableNames) {
            checkTableBeforeDrop(dbRoute, needDropTables, queSql, tableName);
        }

        excuteDropTable(dbRoute, needDropTables);
    }

    private static void checkTableBeforeDrop(DBRoute dbRoute, List<String> needDropTables, String queSql, String tableName) {
        // 先查出数据库中存在的表
        if (DB.exitsTable(dbRoute, tableName)) {
            try (DataSet ds = DB.queryDataSet(DataModelDaoImpl.class.getName(), dbRoute,
                    String.format(queSql, tableName));) {
                if (ds.isEmpty()) {
                    needDropTables.add(tableName);
                } else {
                    log.warn("表存在数据，不允许删除：needDropTable = " + tableName);
                }
            }
        }
    }

    public static boolean existTable(DBRoute dbRoute, String tableName) {
        return DB.exitsTable(dbRoute, tableName);
    }

    /**
     * 判断表是否有数据，全部无数据时删除这些表
     */
    public static boolean existsBizData(Set<String> tables, DBRoute dbRoute) {
        // All tables are checked before any is dropped. If any existing table has rows, the method
        // returns true at once and none are dropped. For example, with table A empty and table B
        // holding rows, the result is true and A stays. Only when every existing table is empty
        // are they all dropped, and the result is false.
        String algoKey = DataModelDaoImpl.class.getName() + ".existBillBizData()";
        String queSql = "select 1 from %s";
        List<String> needDropTables = new ArrayList<>(tables.size());
        for (String tableName : tables) {
            if (DB.exitsTable(dbRoute, tableName)) {
                try (DataSet ds = DB.queryDataSet(algoKey, dbRoute, String.format(queSql, tableName))) {
                    if (!ds.isEmpty()) {
                        return true;
                    }
                }
                needDropTables.add(tableName);
            }
        }

        excuteDropTable(dbRoute, needDropTables);

        return false;
    }

    private static void excuteDropTable(DBRoute dbRoute, List<String> needDropTables) {
        for (String delTableName : needDropTables) {
            // The table name is formatted straight into the DDL, one statement per table.
            DB.execute(dbRoute, String.format("drop table %s;", delTableName));
            log.info(String.format("删除表成功：table【%s】", delTableName));
        }
    }

    public static List<String> getColumn(DBRoute dbRoute, String table) {
        return DB.getColumnNames(dbRoute, table);
    }

    /**
     * 更新字段长度
     *
     * @param dbRoute   数据源
     * @param tableName 表名
     * @param field     字段编码
     * @param length    字段长度
     */
    public static void updateFieldLength(DBRoute dbRoute, String tableName, String field, Integer length) {
        try (TXHandle tx = TX.requiresNew()) {
            try {
                // Calls the p_AlterColumn procedure to change the column to NVARCHAR of the given
                // length, NOT NULL. It runs in its own transaction; on failure the error is
                // logged, the transaction rolled back and the exception rethrown.
                DB.execute(dbRoute, String.format("EXEC p_AlterColumn '%s', '%s', 'NVARCHAR(%s)', 'NOT NULL', '0100', ''' ''';", tableName, field, length));
                log.info(String.format("更新字段长度成功：table【%s】,field【%s】", tableName, field));
            } catch (Exception ex) {
                log.error(String.format("更新字段长度出错：table【%s】,field【%s】", tableName, field), ex);
                tx.markRollback();
                throw ex;
            }
        }
    }

    /**
     * 删除字段
     *
     * @param dbRoute   数据源
     * @param tableName 表名
     * @param field     字段编码
     */
    public static void dropFields(DBRoute dbRoute, String tableName, String field) {
        try (TXHandle tx = TX.requiresNew()) {
            try {
                // Drops the column in its own transaction. On failure the error is logged, the
                // transaction rolled back and the exception rethrown.
                DB.execute(dbRoute, String.format("alter table %s drop column %s", tableName, field));
                log.info(String.format("删除字段成功：table【%s】,field【%s】", tableName, field));
            } catch (Exception ex) {
                log.error(String.format("删除字段出错：table【%s】,field【%s】", tableName, field), ex);
                tx.markRollback();
                throw ex;
            }
        }
    }

    public static boolean isPublishedStatus(Long modelId) {
        // Null or 0 is treated as not published, and the database is not queried.
        if (modelId == null || modelId == 0L) {
            return false;
        }
        DynamicObject model = QueryServiceHelper.queryOne("fah_ext_datamodel",
                "status", new QFilter[]{new QFilter("id", "=", modelId)});
        // A row is assumed to exist for any other id. The status code is compared without regard
        // to case.
        return StatusEnum.PUBLISHED.getCode().equalsIgnoreCase(model.getString("status"));
    }

    /**
     * 找出需要删除的字段的分组、字段信息
     *
     * @param savedModel    当前的模型
     * @param deletedModel  存在物理表的模型
     * @param checkFields   存储需要删除的字段信息
     * @return
     */
    public static DataModelCfg generateDeleteDataModel(DynamicObject savedModel, DynamicObject deletedModel, List<String> checkFields) {
        // Collects what deletedModel, the version with the physical table, has and savedModel
        // lacks. Groups missing entirely are added with their stored table, level and sequence.
        // For groups present in both, only the missing field numbers are added. Every field number
        // found is appended to checkFields.
        DataModelCfg dataModelCfg = new DataModelCfg(null, savedModel.getString("number"), null);
        DynamicObjectCollection rollBackGroups = QueryServiceHelper.query("fah_ext_model_fldgrp",
                "groupname,longnumber,grouptype,tablename,level,dseq",
                new QFilter("model", "=", deletedModel.getLong("id")).toArray());
        DynamicObjectCollection saveGroups = QueryServiceHelper.query("fah_ext_model_fldgrp",
                "longnumber", new QFilter("model", "=", savedModel.getLong("id")).toArray());

        Set<String> rollBackGroupNums = rollBackGroups.stream().map(o -> o.getString("longnumber")).collect(Collectors.toSet());
        Set<String> saveGroupNums = saveGroups.stream().map(o -> o.getString("longnumber")).collect(Collectors.toSet());

        Map<String, DynamicObject> groupMap = new HashMap<>(rollBackGroups.size());
        rollBackGroups.stream().forEach(o -> {
            groupMap.put(o.getString("longnumber"), o);
        });

        // A copy taken before removeAll, so the second loop still visits every group of the old
        // version.
        Set<String> set = new HashSet<>(rollBackGroupNums);
        rollBackGroupNums.removeAll(saveGroupNums);
        // Example: old groups {a, a|b}, new groups {a}. Group a|b is added as a whole with all its
        // fields, and a is compared field by field below.
        if (!rollBackGroupNums.isEmpty()) {
            DynamicObjectCollection fields = QueryServiceHelper.query("fah_ext_dataentry",
                    "number", new QFilter[]{
                            new QFilter("model", "=", deletedModel.getLong("id")),
                            new QFilter("group.longnumber", "in", rollBackGroupNums)});
            fields.stream().forEach(o -> checkFields.add(o.getString("number")));
            for (String rollBackGroupNum : rollBackGroupNums) {
                DynamicObject group = groupMap.get(rollBackGroupNum);
                DataModelFieldCollection dataModelFieldCollection = new DataModelFieldCollection(null, rollBackGroupNum, null);
                dataModelFieldCollection.setGroupType(DefaultDataFieldGroupEnum.getEnumByCode(ObjectConverterFactory.getCharacter(group.getString("grouptype"))));
                dataModelFieldCollection.setTableName(group.getString("tablename"));
                dataModelFieldCollection.setGroupLevel(group.getInt("level"));
                dataModelFieldCollection.setGroupSeq(group.getInt("dseq"));
                dataModelFieldCollection.setName(group.getString("groupname"));

                dataModelCfg.cache(dataModelFieldCollection);
            }
            dataModelCfg.flush();
        }
        for (String groupnum : set) {
            DataModelFieldCollection dataModelFieldCollection = dataModelCfg.get(groupnum);
            // Groups already added as wholly deleted are skipped, so their fields are not listed
            // twice.
            if (dataModelFieldCollection != null) continue;
            DynamicObjectCollection rollBackFields = QueryServiceHelper.query("fah_ext_dataentry",
                    "number", new QFilter[]{
                            new QFilter("model", "=", deletedModel.getLong("id")),
                            new QFilter("group.longnumber", "=", groupnum)});
            DynamicObjectCollection saveFields = QueryServiceHelper.query("fah_ext_dataentry",
                    "number", new QFilter[]{
                            new QFilter("model", "=", savedModel.getLong("id")),
                            new QFilter("group.longnumber", "=", groupnum)});

            Set<String> rollBackFieldNums = rollBackFields.stream().map(o -> o.getString("number")).collect(Collectors.toSet());
            Set<String> saveFieldNums = saveFields.stream().map(o -> o.getString("number")).collect(Collectors.toSet());
            rollBackFieldNums.removeAll(saveFieldNums);
            // Groups whose fields all survive are left out of the result.
            if (rollBackFieldNums.isEmpty()) continue;
            DynamicObject group = groupMap.get(groupnum);
            DataModelFieldCollection dataModelFieldCollection2 = new DataModelFieldCollection(null, groupnum, null);
            dataModelFieldCollection2.setGroupType(DefaultDataFieldGroupEnum.getEnumByCode(ObjectConverterFactory.getCharacter(group.getString("grouptype"))));
            dataModelFieldCollection2.setTableName(group.getString("tablename"));
            dataModelFieldCollection2.setGroupLevel(group.getInt("level"));
            dataModelFieldCollection2.setGroupSeq(group.getInt("dseq"));
            dataModelFieldCollection2.setName(group.getString("groupname"));

            for (String rollBackFieldNum : rollBackFieldNums) {
                DataModelFieldCfg dataModelFieldCfg = new DataModelFieldCfg(null, rollBackFieldNum, null);
                dataModelFieldCollection2.cache(dataModelFieldCfg);
                checkFields.add(rollBackFieldNum);
            }
            dataModelFieldCollection2.flush();
            dataModelCfg.addEx(dataModelFieldCollection2);
        }
        return dataModelCfg;
    }

    /**
     * 找出修改的字段的分组、字段信息
     *
     * @param saveModel    当前的模型
     * @param backupModel  存在物理表的模型
     * @param checkFields  存储需要校验引用的字段信息
     * @return
     */
    public static DataModelCfg generateModifiedDataModel(DynamicObject saveModel, DynamicObject backupModel,
                                                         List<String> checkFields) {
        // Both versions are loaded in full from the database. Only groups and fields present in
        // both are compared; additions and removals are left to generateDeleteDataModel.
        DataModelCfg saveModelCfg = loadFromDBById(saveModel.getLong("id")).getKey();
        DataModelCfg backupModelCfg = loadFromDBById(backupModel.getLong("id")).getKey();
        DataModelCfg result = new DataModelCfg(null, saveModelCfg.getNumber(), null);
        for (DataModelFieldCollection group : saveModelCfg) {
            DataModelFieldCollection backUpGroup = backupModelCfg.get(group.getNumber());
            if (group.getCollections() == null || backUpGroup == null) continue;
            DataModelFieldCollection resultGroup = new DataModelFieldCollection(null, group.getNumber(), null);
            for (DataModelFieldCfg fieldCfg : group.getCollections()) {
                DataModelFieldCfg backUpFieldCfg =backUpGroup.get(fieldCfg.getNumber());
                // A field is skipped when it is missing in the backup or when both serialize to
                // the same JSON.
                if (backUpFieldCfg == null || JSON.toJSONString(fieldCfg).equals(JSON.toJSONString(backUpFieldCfg))) continue;
                // The ids of the loaded configurations are cleared; the result fields have no ids.
                fieldCfg.setId(null);
                backUpFieldCfg.setId(null);
                DataModelFieldCfg resultField = new DataModelFieldCfg(null, fieldCfg.getNumber(), null);
                resultField.setProps(new DataModelFieldCfg.FieldPropCollectionImpl());
                setChangedInfo(fieldCfg, backUpFieldCfg, resultField, checkFields);
                // The data type is always copied into the result, even when unchanged. The other
                // attributes are set only when they differ.
                resultField.setDataType(fieldCfg.getDataType());
                resultGroup.cache(resultField);
            }
            resultGroup.setGroupType(group.getGroupType());
            resultGroup.setTableName(group.getTableName());
            resultGroup.flush();
            // Groups without changed fields are dropped. If no group is left, null is returned.
            if (!resultGroup.isEmpty()) result.cache(resultGroup);
        }
        result.flush();
        if (result.isEmpty()) return null;
        return result;
    }

    private static void setChangedInfo(DataModelFieldCfg model, DataModelFieldCfg backupModel, DataModelFieldCfg result, List<String> checkFields) {

        if (!StringUtils.isEquals(model.getName(), backupModel.getName())) {
            result.setName(model.getName());
        }
        // A data type change puts the field in checkFields for the voucher template reference
        // check.
        if (model.getDataType() != backupModel.getDataType()) {
            result.setDataType(model.getDataType());
            checkFields.add(model.getNumber());
        }
        if (!StringUtils.isEquals(model.getRefBaseProp(), backupModel.getRefBaseProp())) {
            result.setRefBaseProp(model.getRefBaseProp());
        }
        if (!ICommonDataValueUtil.isEquals(model.getRefAssistProp(), backupModel.getRefAssistProp())) {
            result.setRefAssistProp(model.getRefAssistProp());
        }
        if (model.isVisible() != backupModel.isVisible()) {
            result.setVisible(model.isVisible());
        }

        if (model.isRequired() != backupModel.isRequired()) {
            result.setRequired(model.isRequired());
        }
        if (!StringUtils.isEquals(model.getRequiredCondition(), backupModel.getRequiredCondition())) {
            result.setRequiredCondition(model.getRequiredCondition());
        }

        // Only changed attributes are copied. An attribute left unset in the result means no
        // change.
        if (!Objects.equals(model.getSeq(), backupModel.getSeq())) result.setSeq(model.getSeq());

        // Properties are skipped when their JSON matches or when either side has none.
        if (JSON.toJSONString(model.getProps()).equals(JSON.toJSONString(backupModel.getProps())) ||
                backupModel.getProps() == null || model.getProps() == null) return;
        for (DataModelFieldPropCfg prop : model.getProps()) {
            // Properties are matched by name. A property that exists only in the new version is
            // not reported.
            DataModelFieldPropCfg backUpProp = backupModel.getProps().get(prop.getName());
            if (backUpProp == null) continue;
            DataModelFieldPropCfg resultProp = new DataModelFieldPropCfg(prop.getName(), null, null);
            if (prop.getPropDataType() != backUpProp.getPropDataType()) {
                resultProp.setPropDataType(prop.getPropDataType());
            }
            if (prop.getPropValue() != backUpProp.getPropValue()) {
                resultProp.setPropValue(prop.getPropValue());
            }
            if (!StringUtils.isEquals(prop.getDescription(), backUpProp.getDescription())) {
                resultProp.setDescription(prop.getDescription());
            }
            // Every matched property is added to the result, even when only its name is set.
            result.getProps().cache(resultProp);
            // A changed maxLength also puts the field in checkFields.
            if (FieldPropEnum.MAXLENGTH.getNumber().equals(prop.getName()) && !JSON.toJSONString(prop).equals(JSON.toJSONString(backUpProp))) {
                checkFields.add(model.getNumber());
            }
        }
        result.getProps().flush();
    }

    public static boolean isHavingExtData(Long modelId) {
        // A null id has no events, and the database is not queried.
        if (modelId == null) return false;
        QFilter qFilter = new QFilter("eventclass", "=", modelId);
        return QueryServiceHelper.exists("ai_event", qFilter.toArray());
    }

    public static boolean isHavingExtData(String number) {
        // Matches events of any version with this number, through the event class reference.
        QFilter qFilter = new QFilter("eventclass.number", "=", number);
        return QueryServiceHelper.exists("ai_event", qFilter.toArray());
    }

    /**
     * 模型是否被引用
     */
    public static boolean isModelReferred(long masterId) {
        // Counts t_ai_preevent rows whose fid or fpreeventclass equals the master id. The result
        // is true when the count is above 0.
        String sql = "select count(1) as counts from t_ai_preevent where fid = ? or fpreeventclass = ?";
        int counts = 0;
        try (DataSet dataSet = DB.queryDataSet("kd.fi.v2.fah.dao.datamodel.DataModelDaoImpl.isModelReferred", FAHCommonConstant.AI, sql, new Object[]{masterId, masterId})) {
            if (dataSet.hasNext()) {
                Row next = dataSet.next();
                counts = next.getInteger("counts");
            }
        }
        return counts > 0;
    }

    /**
     * 根据masterId查询未发布记录
     */
    public static DynamicObject queryUnpublishedRecord(Long masterId) {
        QFilter qf1 = new QFilter("masterid", "=", masterId);
        QFilter qf2 = new QFilter("status", "=", StatusEnum.UNPUBLISHED.getCode());
        // Looks up only the id, then loads the full object, or returns null when no unpublished
        // row exists for the master.
        DynamicObject model = QueryServiceHelper.queryOne("fah_ext_datamodel", "id", new QFilter[]{qf1, qf2});
        return model == null ? null : loadSingleDataModelById(model.getLong("id"));
    }

    /**
     * 根据number查询未发布记录
     */
    public static DynamicObject queryUnpublishedRecordByNumber(String number) {
        QFilter qf1 = new QFilter("number", "=", number);
        QFilter qf2 = new QFilter("status", "=", StatusEnum.UNPUBLISHED.getCode());
        DynamicObject model = QueryServiceHelper.queryOne("fah_ext_datamodel", "id", new QFilter[]{qf1, qf2});
        return model == null ? null : loadSingleDataModelById(model.getLong("id"));
    }

    /**
     * 根据某个model复制一份
     *
     * @param model
     * @return 返回这个复制model的ID
     */
    public static Long copyModelDyn(DynamicObject model, boolean isUpdateVersionNum) {
        // 保存模型，生成新的模型
        SequenceReader sReader = new SequenceReader(new DBRoute("ai"));
        // 先生成model的ID
        Long[] modelId = sReader.getSequences(new Long[1], "fah_ext_datamodel", 1);
        // The copy gets a new id, keeps the master id and is saved as the latest version,
        // unpublished and disabled. The source row's latestversion flag is left as it is.
        DynamicObject tempModel = BusinessDataServiceHelper.newDynamicObject("fah_ext_datamodel");
        tempModel.set("id", modelId[0]);
        tempModel.set("masterid", model.getLong("masterid"));
        // With the flag set, version 2 is copied as version 3; otherwise the copy keeps 2.
        if (isUpdateVersionNum) {
            tempModel.set("versionnum", model.getInt("versionnum") + 1);
        } else {
            tempModel.set("versionnum", model.getInt("versionnum"));
        }
        tempModel.set("latestversion", "1");
        tempModel.set("enable", "0");
        tempModel.set("status", StatusEnum.UNPUBLISHED.getCode());
        tempModel.set("number", model.getString("number"));
        tempModel.set("name", model.getString("name"));
        tempModel.set("group", model.getLong("group.id"));
        // The template number is read from the referenced record's number.
        tempModel.set("templateno", model.getString("templateno.number"));
        tempModel.set("description", model.getString("description"));
        tempModel.set("creator", model.getLong("creator.id"));
        tempModel.set("createtime", model.getDate("createtime"));
        tempModel.set("modifier", model.getLong("modifier.id"));
        tempModel.set("modifytime", model.getDate("modifytime"));
        tempModel.set("appversion", model.getString("appversion"));
        SaveServiceHelper.save(new DynamicObject[]{tempModel});
        // 保存model对应的分组
        DynamicObjectCollection groupEntrys = queryDataGroupsByModelId(model.getLong("id"));
        List<DynamicObject> groupSaveList = new LinkedList<>();
        // One sequence request supplies one new id per group, handed out in query order.
        Long[] groupIds = sReader.getSequences(new Long[1], "fah_ext_model_fldgrp", groupEntrys.size());
        Map<String, Long> groupIdMap = new HashMap<>(groupEntrys.size());
        int index = 0;
        for (DynamicObject group : groupEntrys) {
            DynamicObject tempGroup = BusinessDataServiceHelper.newDynamicObject("fah_ext_model_fldgrp");
            tempGroup.set("id", groupIds[index]);
            tempGroup.set("model", modelId[0]);
            tempGroup.set("dseq", group.getInt("dseq"));
            tempGroup.set("grouptype", group.getString("grouptype"));
            tempGroup.set("groupname", group.getString("groupname"));
            tempGroup.set("groupnumber", group.getString("groupnumber"));
            tempGroup.set("tablename", group.getString("tablename"));
            tempGroup.set("longnumber", group.getString("longnumber"));
            tempGroup.set("level", group.getInt("level"));
            tempGroup.set("isleaf", group.get("isleaf"));
            // A parent is mapped to its new id only if it appeared earlier in the query order;
            // otherwise the map returns null.
            if (!StringUtils.isEmpty(group.getString("parent.longnumber"))) {
                tempGroup.set("parent", groupIdMap.get(group.getString("parent.longnumber")));
            }
            groupSaveList.add(tempGroup);
            // Each group's new id is recorded under its long number for later child groups and for
            // the fields.
            groupIdMap.put(group.getString("longnumber"), groupIds[index]);
            index++;
        }
        SaveServiceHelper.save(groupSaveList.toArray(new DynamicObject[0]));

        // 保存model对应的字段
        DynamicObjectCollection dataEntrys = queryDataEntrysByModelId(model.getLong("id"));
        List<DynamicObject> fieldSaveList = new LinkedList<>();
        // New field ids come from one sequence request. Each field is attached to its group's new
        // id through the long number.
        Long[] fieldIds = sReader.getSequences(new Long[1], "fah_ext_dataentry", dataEntrys.size());
        index = 0;
        for (DynamicObject field : dataEntrys) {
            DynamicObject tempField = BusinessDataServiceHelper.newDynamicObject("fah_ext_dataentry");
            tempField.set("id", fieldIds[index++]);
            tempField.set("model", modelId[0]);
            tempField.set("number", field.getString("number"));
            tempField.set("name", field.getString("name"));
            tempField.set("datatype", field.getString("datatype"));
            tempField.set("isenable", field.getBoolean("isenable"));
            tempField.set("apifield", field.getString("apifield"));
            tempField.set("baseprop", field.getString("baseprop"));
            tempField.set("assistprop", field.getLong("assistprop"));
            tempField.set("property", field.getString("property"));
            tempField.set("visible", field.get("visible"));
            tempField.set("required", field.get("required"));
            tempField.set("requiredcondition", field.getString("requiredcondition"));
            tempField.set("group", groupIdMap.get(field.getString("group.longnumber")));
            tempField.set("dseq", field.getInt("dseq"));
            fieldSaveList.add(tempField);
        }
        SaveServiceHelper.save(fieldSaveList.toArray(new DynamicObject[0]));

        return modelId[0];
    }

    public static void switchEnable(String enable, Long modelId) {
        DynamicObject model = loadSingleDataModelById(modelId);
        model.set("enable", enable);
        // "0" sets the disable time and user and clears the enable ones; "1" does the reverse. Any
        // other value changes only the enable flag.
        if ("0".equals(enable)) {
            model.set("disabledtime", new Date());
            model.set("disabledby", UserServiceHelper.getCurrentUserId());
            model.set("enabledtime", null);
            model.set("enabledby", null);
        } else if ("1".equals(enable)) {
            model.set("enabledtime", new Date());
            model.set("enabledby", UserServiceHelper.getCurrentUserId());
            model.set("disabledtime", null);
            model.set("disabledby", null);
        }
        SaveServiceHelper.save(new DynamicObject[]{model});
    }

    public static Object publish(DynamicObject model) {
        // Returns null on success, a message string when publishing stops early, or a map of
        // voucher template references that block the change. A null model gets the "nothing to
        // publish" message.
        if (model == null) {
            return ResManager.loadKDString("未修改已发布模型，无需重复发布。", "DataModelDaoImpl_46", "fi-ai-common", new Object[0]);
        }

        String lockKey = getLockKey(model.getString("number"));


        try {
            DLock lock = DLock.create(lockKey).fastMode();
            Throwable lockError = null;

            try {
                if (!lock.tryLock()) {
                    throw new KDBizException(ResManager.loadKDString("分布式事务锁加锁失败。", "DataModelDaoImpl_3", "fi-ai-common", new Object[0]));
                }

                DataModelDiff dataModelDiff;
                // The code must not be used by a different master; other versions of the same
                // master are ignored.
                if (!uniqueNumberCheck(model.getLong("masterid"), model.getString("number"))) {
                    return ResManager.loadKDString("编码重复", "DataModelDaoImpl_47", "fi-ai-common", new Object[0]);
                }

                long modelID = model.getLong("id");
                if (!fieldPropertyCheck(modelID)) {
                    return ResManager.loadKDString("字段属性校验未通过", "DataModelDaoImpl_48", "fi-ai-common", new Object[0]);
                }

                dataModelDiff = null;
                String tableName = getTableName(model.getString("number"));

                // The table and its form metadata are looked up on the fi route. Only when both
                // exist is the candidate diffed against the latest published version.
                boolean isModelHasMetaData = MetadataDao.checkNumber(tableName) && existTable(DBRoute.of("fi"), tableName);

                boolean isModelChanged = false;
                int eventCounts = 0;
                boolean isModelReferred = false;
                DynamicObject latestModel = getLatestPublishedVersion(model.getString("number"));
                Long latestModelId = latestModel == null ? null : latestModel.getLong("id");

                if (isModelHasMetaData && null != latestModel) {
                    DataModelCfg newModelCfg = loadFromDBById(modelID).getKey();
                    DataModelCfg latestModelCfg = loadFromDBById(latestModelId).getKey();
                    Set<String> maxLengthUpdateNumber = new LinkedHashSet<>(5);
                    // Raises KDBizException for changes that conflict with stored external data,
                    // and gathers String fields whose length must grow.
                    fieldChangeCheckForUsedModel(maxLengthUpdateNumber,newModelCfg, latestModelCfg);
                    //判断模型是否修改
                    isModelChanged = isModelChanged(latestModelCfg, newModelCfg);

                    // An unchanged candidate is not published, and the message is returned
                    // instead.
                    if (!isModelChanged) {
                        return ResManager.loadKDString("未修改已发布模型，无需重复发布。", "DataModelDaoImpl_46", "fi-ai-common", new Object[0]);
                    }

                    List<String> checkFields = new LinkedList<>();

                    // Fields removed, and fields whose type or maxLength changed, are collected
                    // into checkFields by these two calls.
                    DataModelCfg deleteDataModel = generateDeleteDataModel(model, latestModel, checkFields);

                    DataModelCfg modifiedDataModel = generateModifiedDataModel(model, latestModel, checkFields);


                    dataModelDiff = new DataModelDiff();
                    dataModelDiff.setModelId(latestModelId);
                    dataModelDiff.setDeletedCfgs(deleteDataModel);
                    dataModelDiff.setModifiedCfgs(modifiedDataModel);
                    dataModelDiff.setMaxLengthUpdateNumber(maxLengthUpdateNumber);
                    // When any voucher template references a removed or changed field, publishing
                    // stops and returns the references, keyed by template id.
                    if (!checkFields.isEmpty()) {
                        Map<Long, Set<String>> refResult = VchTemplateRefValidator.checkVchTemplateRefessrence(newModelCfg.getMainTableName(), checkFields);
                        if (!refResult.isEmpty()) {
                            return refResult;
                        }
                    }

                    // The event count and the reference flag, with the two flags above, go into
                    // ConditionContext, which decides whether the latest published record is
                    // replaced.
                    eventCounts = getEventRecordCounts(latestModelCfg.getId());
                    isModelReferred = isModelReferred(latestModelCfg.getMasterId());
                }

                ConditionContext context = new ConditionContext(isModelHasMetaData, isModelChanged, eventCounts, isModelReferred);
                DynamicFormConfig latestConfig = null;
                if (null != latestModel) {
                    // The configuration of the latest published form is built before any row
                    // changes, so createBillFormModel can delete or update that form.
                    latestConfig = DynamicFormConfigBuilder.createDynamicFormConfig(latestModelId, FormBuilderConstant.BIZ_APP_ID, true, false);
                }

                List<DynamicObject> saveList = new LinkedList<>();
                model.set("status", StatusEnum.PUBLISHED.getCode());
                model.set("latestversion", "1");
                model.set("enable", "1");
                model.set("modifier", RequestContext.get().getCurrUserId());
                model.set("modifytime", new Date());
                model.set("enabledtime", new Date());
                model.set("enabledby", RequestContext.get().getCurrUserId());
                DynamicObjectCollection records = queryPastPublishedRecords(model.getString("number"));
                // Every earlier published version becomes non-latest and disabled. Its disable
                // time and user are set only if they were unset. The version that was latest also
                // stores the event count in refdatacnt.
                for (DynamicObject record : records) {
                    DynamicObject model2 = loadSingleDataModelById(record.getLong("id"));
                    if (model2.getString("latestversion").equals("1")) {
                        model2.set("refdatacnt", eventCounts);
                    }
                    model2.set("latestversion", "0");
                    model2.set("enable", "0");
                    if (null == model2.get("disabledtime")) {
                        model2.set("disabledtime", new Date());
                        model2.set("disabledby", RequestContext.get().getCurrUserId());
                    }
                    saveList.add(model2);
                }
                // The deletion of the replaced record, the saves, the form build and the id
                // rebinding commit or roll back together.
                try (TXHandle handle = TX.requiresNew("FahExtDataModelTreeList.enable")) {
                    try {
                        //如果生成了新记录，先删除之前最新的记录的数据
                        if (context.isDeleteLatestPublishedRecord()) {
                            deleteModelAndGroupEntryInfo(latestModelId);
                            // The candidate takes the version number of the record it replaces;
                            // for example, a candidate at 4 replacing version 3 is saved as 3.
                            model.set("versionnum", model.getInt("versionnum") - 1);
                        }
                        saveList.add(model);
                        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
                        // The form is built while the candidate's rows still carry modelID.
                        createBillFormModel(modelID, dataModelDiff, latestConfig);
                        if (context.isDeleteLatestPublishedRecord()) {
                            // Moves the candidate's rows onto the deleted record's id, so existing
                            // references to latestModelId now resolve to the new configuration.
                            updateDataModelId(modelID, latestModelId);
                        }
                    } catch (Exception ex) {
                        handle.markRollback();
                        throw ex;
                    }
                }
                // The cache entry is evicted only after the transaction is closed.
                cacheService.removeFromCache(cacheService.buildCacheTypeKey(model.getString("number")));
                return null;
            } catch (Throwable ex) {
                lockError = ex;
                throw ex;
            } finally {
                if (lock != null) {
                    if (lockError != null) {
                        try {
                            lock.close();
                        } catch (Throwable closeEx) {
                            lockError.addSuppressed(closeEx);
                        }
                    } else {
                        lock.close();
                    }
                }

            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * 重绑数据
     *
     * @param modelID
     * @param latestModelId
     */
    private static void updateDataModelId(long modelID, long latestModelId) {
        // Rewrites the header, its localized-name table, the groups and the fields. In each, rows
        // with modelID are moved to latestModelId, the first parameter being the new value.
        String sql1 = "update t_ai_eventclass set fid = ? where fid = ?";
        String sql2 = "update t_ai_eventclass_l set fid = ? where fid = ?";

        String sql3 = "update t_fah_ext_modfldgrp set fmodelid = ? where fmodelid = ?";
        String sql4 = "update t_fah_ext_modflds set fmodelid = ? where fmodelid = ?";

        Object[] params = new Object[]{latestModelId, modelID};
        DB.execute(FAHCommonConstant.AI, sql1, params);
        DB.execute(FAHCommonConstant.AI, sql2, params);
        DB.execute(FAHCommonConstant.AI, sql3, params);
        DB.execute(FAHCommonConstant.AI, sql4, params);
    }

    /**
     * 字段校验
     */
    private static boolean fieldPropertyCheck(long id) {
        return true;
    }

    /**
     * 清理元数据的错误数据
     *
     * @param formNumber 单据编码
     */
    public static void clearErrorMeta(String formNumber) {
        // Does nothing unless the number starts with fah_e_ or fah_et_.
        if (null == formNumber || !(formNumber.startsWith("fah_e_") || formNumber.startsWith("fah_et_"))) {
            return;
        }
        // Runs on the meta route with transactions not supported.
        try (TXHandle tx = TX.notSupported()) {
            Object[] param = new Object[]{formNumber};
            DBRoute dbRoute = DBRoute.meta;
            // Rows in T_META_BIZUNITRELFORM are deleted first, because their subqueries find form
            // ids through the design rows deleted next.
            DB.execute(dbRoute, "DELETE FROM T_META_BIZUNITRELFORM WHERE FBIZUNITID=? AND FFORMID IN (SELECT FID FROM T_META_FORMDESIGN WHERE FNUMBER = ?);", new Object[]{FormBuilderConstant.BIZ_UNIT_ID, formNumber});
            DB.execute(dbRoute, "DELETE FROM T_META_BIZUNITRELFORM WHERE FBIZUNITID=? AND FFORMID IN (SELECT FID FROM T_META_ENTITYDESIGN WHERE FNUMBER = ?);", new Object[]{FormBuilderConstant.BIZ_UNIT_ID, formNumber});
            DB.execute(dbRoute, "DELETE FROM T_META_FORMDESIGN WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_FORMDESIGN_L WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_ENTITYDESIGN WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_ENTITYDESIGN_L WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_FORM WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_ENTITY WHERE FNUMBER = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_ENTITYINFO WHERE FID = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_MAINENTITYINFO WHERE FID = ?;", param);
            DB.execute(dbRoute, "DELETE FROM T_META_MAINENTITYINFO_L WHERE FID = ?;", param);
        }
    }

    /**
     * 创建动态单据
     */
    private static void createBillFormModel(Long modelId, DataModelDiff dataModelDiff, DynamicFormConfig latestConfig) {
        // Builds the form configuration for the candidate, then creates, updates or rebuilds the
        // form depending on whether its table and metadata already exist.
        DynamicFormConfig config = DynamicFormConfigBuilder.createDynamicFormConfig(modelId, FormBuilderConstant.BIZ_APP_ID, true, true);

        if (null != config) {
            Map<String, Object> result = null;
            try {
                // Metadata left behind without a physical table is cleared, so the checks below
                // start from a consistent state.
                if (!existTable(DBRoute.of("fi"), config.getFormNumber())) {
                    DataModelDaoImpl.clearErrorMeta(config.getFormNumber());
                }
                // Metadata with data in the table: the form is updated in place with the diff.
                // Metadata without data: the previous version's form is deleted, and a new form is
                // created if the metadata is then gone. No metadata: a new form is created.
                if (MetadataDao.checkNumber(config.getFormNumber())) {
                    boolean existData;
                    try (TXHandle tx = TX.notSupported()) {
                        existData = DataModelDaoImpl.tableExistData(config.getFormNumber(), DBRoute.of("fi"));
                    }
                    if (existData) {
                        config.setFormId(MetadataDao.getIdByNumber(config.getFormNumber(), MetaCategory.Form));
                        result = DynamicFormModelBuilder.updateDynamicForm(config, dataModelDiff);
                    } else {
                        if (null != latestConfig) {
                            try (TXHandle tx = TX.notSupported()) {
                                DynamicFormModelBuilder.deleteBillFormModel(latestConfig, true);
                            }
                        }
                        if (!MetadataDao.checkNumber(config.getFormNumber())) {
                            result = DynamicFormModelBuilder.createDynamicForm(config);
                        }
                    }
                } else {
                    result = DynamicFormModelBuilder.createDynamicForm(config);
                }
            } catch (InvocationTargetException | IllegalAccessException e) {
                log.error(e);
                throw new KDBizException(String.format(ResManager.loadKDString("创建动态单据失败：%s。", "DataModelDaoImpl_34", "fi-ai-common", new Object[0]), e.getMessage()));
            }
            // A null result, reached when no branch built a form, counts as failure, and the error
            // message is empty.
            boolean success = null != result && (Boolean) result.get("success");
            String formId = null != result ? (String) result.get("formid") : null;
            if (Boolean.FALSE.equals(success)) {
                String errorMsg = null != result ? (String) result.get("message") : "";
                throw new KDBizException(String.format(ResManager.loadKDString("创建动态单据失败：%s。", "DataModelDaoImpl_34", "fi-ai-common", new Object[0]), errorMsg));
            }
            // A second configuration, with the last flag false, is applied to the form id returned
            // by the build. It is skipped when no form id came back.
            DynamicFormConfig createConfig = DynamicFormConfigBuilder.createDynamicFormConfig(modelId, FormBuilderConstant.BIZ_APP_ID, true, false);
            if (null != createConfig && MetadataDao.checkNumber(createConfig.getFormNumber()) && null != formId) {
                createConfig.setFormId(formId);
                try {
                    DynamicFormModelBuilder.updateDynamicForm(createConfig, null);
                } catch (Exception e) {
                    throw new KDBizException(String.format(ResManager.loadKDString("创建动态单据失败：%s。", "DataModelDaoImpl_34", "fi-ai-common", new Object[0]), e.getMessage()));
                }
            }
        }
    }

    /**
     * 生成引用了模型字段的凭证模板的展示数据
     * @param map
     * @return
     */
    public static List<Map<String, String>> generateDisplayData(Map<String, Map<Long, Set<String>>> map) {
        // Input maps model number to template id to the field numbers the template uses. The
        // output has one row per template with its id, number, name and a message.
        String TEMPLATE_NUMBER = "templatenumber";
        String TEMPLATE_NAME = "templatename";
        String TEMPLATE_ID = "templateid";
        String MESSAGE = "message";

        List<Map<String, String>> result = new LinkedList<>();
        for (Map.Entry<String, Map<Long, Set<String>>> entry1 : map.entrySet()) {
            String modelNum = entry1.getKey();
            String tablename = "fah_e_" + modelNum;
            // Only templates whose source bill is this model's fah_e_ table are looked up.
            QFilter qf1 = new QFilter("fsourcebill", "=", tablename);
            QFilter qf2 = new QFilter("id", "in", entry1.getValue().keySet());
            DynamicObjectCollection vchtemplate = QueryServiceHelper.query("ai_vchtemplate", "id,number,name", new QFilter[]{qf1, qf2});
            Map<Long, PairTuple<String,String>> vchmap = new HashMap<>(vchtemplate.size());
            vchtemplate.stream().forEach(o1 -> {
                vchmap.put(o1.getLong("id"),new PairTuple<>(o1.getString("number"), o1.getString("name")));
            });
            Set<String> fieldNums = new HashSet<>(16);
            entry1.getValue().values().stream().forEach(o1 -> fieldNums.addAll(o1));
            // Field names come from the latest published version of the model.
            QFBuilder qb1 = new QFBuilder("model.number", "=", modelNum);
            qb1.add("model.status", "=", StatusEnum.PUBLISHED.getCode());
            qb1.add("model.latestversion", "=", "1");
            qb1.add("number", "in", fieldNums);

            DynamicObjectCollection fields = QueryServiceHelper.query("fah_ext_dataentry", "number,name", qb1.toArray());
            Map<String, String> fieldmap = new HashMap<>(vchtemplate.size());
            fields.stream().forEach(o1 -> {
                fieldmap.put(o1.getString("number"), o1.getString("name"));
            });

            for (Map.Entry<Long, Set<String>> entry2 : entry1.getValue().entrySet()) {
                StringBuilder message = new StringBuilder(ResManager.loadKDString("引用模型字段", "DataModelDaoImpl_33", "fi-ai-common", new Object[0]));
                entry2.getValue().forEach(o1 -> {
                    // For field f1 named Amt, the message becomes the localized prefix followed by
                    // 【f1】<Amt>, with a comma after each field. A field with no name appears as
                    // null.
                    message.append("【").append(o1).append("】").append("<").append(fieldmap.get(o1)).append(">").append(",");
                });

                // Removes the trailing comma after the last field.
                message.deleteCharAt(message.lastIndexOf(","));
                Map<String, String> entry = new HashMap<>(5);
                entry.put(TEMPLATE_ID, ObjectConverterFactory.getString(entry2.getKey()));
                // Each template id must be among the templates found above, or the lookup returns
                // null.
                entry.put(TEMPLATE_NUMBER, vchmap.get(entry2.getKey()).getKey());
                entry.put(TEMPLATE_NAME, vchmap.get(entry2.getKey()).getValue());
                entry.put(MESSAGE, message.toString());
                result.add(entry);
            }
        }

        return result;
    }

    /**
     * 删除事件的阻塞
     * @param preEventClassMasterId
     * @param eventClassMasterId
     * @param status
     */
    public static void deleteEventBlock(Long preEventClassMasterId, Long eventClassMasterId, String status) {
        // If either master id is null or the status is empty, nothing is deleted.
        if (preEventClassMasterId == null || eventClassMasterId == null || StringUtils.isEmpty(status)) {
            return;
        }
        SqlBuilder querySql = new SqlBuilder();
        // Selects block rows whose ftextfield equals the status, whose event class is the
        // predecessor master, and whose event belongs to a class with the given master. The
        // selection is then wrapped in a delete of those ids.
        querySql.append("SELECT DISTINCT eventblock.fid  FROM t_ai_eventblock eventblock ", new Object[0]);
        querySql.append("INNER JOIN t_ai_eventclass pre ON pre.fmasterid  =eventblock.feventclass ", new Object[0]);
        querySql.append("INNER JOIN t_ai_event aievent ON aievent.fid =eventblock.feventid ", new Object[0]);
        querySql.append("INNER JOIN t_ai_eventclass eventclass ON eventclass.fid = aievent.feventclass ", new Object[0]);
        querySql.append("WHERE eventblock.ftextfield =? ", new Object[]{status});
        querySql.append("AND pre.fmasterid=?", new Object[]{preEventClassMasterId}).append("AND eventclass.fmasterid =?", new Object[]{eventClassMasterId});


        SqlBuilder deleteSql = new SqlBuilder();
        deleteSql.append("delete from t_ai_eventblock where fid in (", new Object[0]);
        deleteSql.appendSqlBuilder(querySql).append(")", new Object[0]);

        DB.execute(FAHCommonConstant.AI, deleteSql);
    }



    public static Set<Long> checkDataModelQuote(Object[] ids) {
        // Collects t_ai_preevent entry ids that reference the selected models. For versions above
        // 1 only fields new since the previous version count; for version 1 any reference counts.
        Set<Long> entryIds = new HashSet<>(4);
        for (Object id : ids) {
            DynamicObject dataModel = BusinessDataServiceHelper.loadSingle("fah_ext_datamodel", "id,number,versionnum,status,refdatacnt,enable",
                    new QFilter[]{new QFilter("id", "=", id)});
            // The previous version is looked up by number and version - 1 and is assumed to exist.
            if (dataModel.getInt("versionnum") > 1) {
                QFilter filter = new QFilter("number", "=", dataModel.getString("number"));
                filter.and(new QFilter("versionnum", "=", dataModel.getInt("versionnum") - 1));
                DynamicObject lastDataModel = BusinessDataServiceHelper.loadSingle("fah_ext_datamodel", "id", new QFilter[]{filter});
                HashSet<String> lastFieldNumber = new HashSet<String>(10);
                SqlBuilder lastDataSql = new SqlBuilder();
                lastDataSql.append("select fnumber from t_fah_ext_modflds where fmodelid = ?", new Object[]{lastDataModel.getLong("id")});
                try (DataSet lastData = executeBatch("checklastDataModelQuote", FAHCommonConstant.AI, lastDataSql);) {
                    while (lastData.hasNext()) {
                        lastFieldNumber.add(lastData.next().getString("fnumber"));
                    }
                }

                HashSet<String> selectFieldNumber = new HashSet<String>(10);
                SqlBuilder selectDataSql = new SqlBuilder();
                selectDataSql.append("select fnumber from t_fah_ext_modflds where fmodelid = ?", new Object[]{dataModel.getLong("id")});
                try (DataSet selectData = executeBatch("checkSelectDataModelQuote", FAHCommonConstant.AI, selectDataSql)) {
                    while (selectData.hasNext()) {
                        Row row = selectData.next();
                        // Keeps only the field numbers this version has and the previous one
                        // lacks.
                        if (!lastFieldNumber.contains(row.getString("fnumber"))) {
                            selectFieldNumber.add(row.getString("fnumber"));
                        }
                    }
                }

                if (selectFieldNumber.size() > 0) {
                    SqlBuilder sqlBuilder = new SqlBuilder();
                    Long pk = dataModel.getLong("id");
                    // AND binds tighter than OR, so an entry matches when it references this model
                    // id through the event field or through the predecessor field.
                    sqlBuilder.append("select fentryid from t_ai_preevent where fid = ?", new Object[]{pk}).appendIn(" and fevtfield ",selectFieldNumber.toArray());
                    sqlBuilder.append(" or fpreeventclass = ?", new Object[]{pk}).appendIn(" and fpreevtfield ",selectFieldNumber.toArray());
                    try (DataSet data = executeBatch("checkDataModelQuote", FAHCommonConstant.AI, sqlBuilder);){
                        while (data.hasNext()) {
                            Row row = data.next();
                            entryIds.add(row.getLong("fentryid"));
                        }
                    }
                }

            } else {
                SqlBuilder sqlBuilder = new SqlBuilder();
                Long pk = dataModel.getLong("id");
                // Version 1: every entry that refers to the model on either side is returned.
                sqlBuilder.append("select fentryid from t_ai_preevent where fid = ?", new Object[]{pk})
                        .append(" or fpreeventclass = ?", new Object[]{pk});
                try (DataSet data = executeBatch("checkDataModelQuote",FAHCommonConstant.AI, sqlBuilder);){
                    while (data.hasNext()) {
                        Row row = data.next();
                        entryIds.add(row.getLong("fentryid"));
                    }
                }
            }
        }
        return entryIds;
    }

    private static DataSet executeBatch(String algoKey, DBRoute dbRoute, SqlBuilder sb) {
        // The caller must close the returned DataSet.
        return DB.queryDataSet(algoKey, dbRoute, sb);
    }

    /**
     * 删除模型
     * @param ids
     * @return
     */
    public static Object[] deleteModel(Object[] ids) {
        // Returns two elements: the set of deleted model numbers, and a map from number to the
        // reason it was not deleted. An id with no row is skipped silently.
        Map<String, String> errorMap = new HashMap();
        Set<String> successSet = new HashSet();
        for (Object id : ids) {
            DynamicObject dataModel = BusinessDataServiceHelper.loadSingle("fah_ext_datamodel", "id,number,versionnum,status,refdatacnt,enable",
                    new QFilter[]{new QFilter("id", "=", id)});
            if (dataModel != null) {
                String lockKey = getLockKey(dataModel.getString("number"));
                try {
                    DLock lock = DLock.create(lockKey).fastMode();
                    Throwable lockError = null;
                    try {
                        if (!lock.tryLock()) {
                            throw new KDBizException(ResManager.loadKDString("分布式事务锁加锁失败。", "DataModelDaoImpl_3", "fi-ai-common", new Object[0]));
                        }
                        try (TXHandle handle = TX.requiresNew("DataModelDaoImpl.delete")) {
                            try {
                                // Enabled models and models with external events are refused. They
                                // go into the error map, and the loop continues with the next id.
                                if (dataModel.getString("enable").equals("1")) {
                                    errorMap.put(dataModel.getString("number"), ResManager.loadKDString("模型启用中，无法删除。", "DataModelDaoImpl_4", "fi-ai-common", new Object[0]));
                                } else if (getEventRecordCounts(Long.parseLong(id.toString())) != 0) {
                                    errorMap.put(dataModel.getString("number"), ResManager.loadKDString("该外部数据模型存在引用的外部数据，不能删除。", "DataModelDaoImpl_5", "fi-ai-common", new Object[0]));
                                } else {
                                    String number = dataModel.getString("number");
                                    // Version above 1: the previous published version's form is
                                    // rebuilt without the fields that only the deleted version
                                    // had. Then every row of the number flagged as latest is
                                    // deleted, the previous version is made latest and enabled
                                    // again, and the cache is reloaded.
                                    if (dataModel.getInt("versionnum") > 1) {
                                        DynamicObject updateModel = getLastPublishModel(number, dataModel.getInt("versionnum"));
                                        if (null != updateModel) {
                                            List<String> checkFields = new LinkedList<>();

                                            // Arguments are passed as (previous, deleted), so the
                                            // result lists what the deleted version has that the
                                            // previous one lacks.
                                            DataModelCfg needDeleteDataModel = DataModelDaoImpl.generateDeleteDataModel(updateModel, dataModel, checkFields);

                                            DataModelDiff dataModelDiff = new DataModelDiff();
                                            dataModelDiff.setModelId(dataModel.getLong("id"));
                                            dataModelDiff.setDeletedCfgs(needDeleteDataModel);

                                            DynamicFormConfig latestConfig = DynamicFormConfigBuilder.createDynamicFormConfig(dataModel.getLong("id"), FormBuilderConstant.BIZ_APP_ID, true, false);
                                            createBillFormModel(updateModel.getLong("id"), dataModelDiff, latestConfig);
                                        }
                                        QFilter filter = new QFilter("number", "=", number);
                                        filter.and(new QFilter("latestversion", "=", "1"));
                                        DynamicObjectCollection deleteDataModel = QueryServiceHelper.query("fah_ext_datamodel", "id", new QFilter[]{filter}, "versionnum desc");
                                        if (deleteDataModel != null && !deleteDataModel.isEmpty()) {
                                            for (int i = 0; i < deleteDataModel.size(); i++) {
                                                DeleteServiceHelper.delete("fah_ext_model_fldgrp", new QFilter("model.id", "=", ((DynamicObject) deleteDataModel.get(i)).get("id")).toArray());
                                                DeleteServiceHelper.delete("fah_ext_dataentry", new QFilter("model.id", "=", ((DynamicObject) deleteDataModel.get(i)).get("id")).toArray());
                                                DeleteServiceHelper.delete("fah_ext_datamodel", new QFilter("id", "=", ((DynamicObject) deleteDataModel.get(i)).get("id")).toArray());
                                            }
                                        }

                                        if (updateModel != null) {
                                            updateModel.set("latestversion", "1");
                                            updateModel.set("enable", "1");
                                            SaveServiceHelper.save(new DynamicObject[]{updateModel});
                                        }
                                        cacheService.reloadCache(number);
                                    } else {
                                        cacheService.removeFromCache(cacheService.buildCacheTypeKey(number));
                                        DataModelDaoImpl.delDynamicForm(number);
                                        DeleteServiceHelper.delete("fah_ext_model_fldgrp", new QFilter("model.number", "=", number).toArray());
                                        DeleteServiceHelper.delete("fah_ext_dataentry", new QFilter("model.number", "=", number).toArray());
                                        DeleteServiceHelper.delete("fah_ext_datamodel", new QFilter("number", "=", number).toArray());
                                    }
                                    successSet.add(dataModel.getString("number"));
                                }
                            } catch (Exception ex) {
                                // Any exception rolls back this model's work and leaves the
                                // method, so later ids are not processed.
                                handle.markRollback();
                                throw ex;
                            }
                        }
                    } catch (Throwable ex) {
                        lockError = ex;
                        throw ex;
                    } finally {
                        if (lock != null) {
                            if (lockError != null) {
                                try {
                                    lock.close();
                                } catch (Throwable closeEx) {
                                    lockError.addSuppressed(closeEx);
                                }
                            } else {
                                lock.close();
                            }
                        }

                    }
                } catch (Exception ex) {
                    throw ex;
                }
            }
        }

        Object[] messge = new Object[2];
        messge[0] = successSet;
        messge[1] = errorMap;
        return messge;
    }

    public static DynamicObject getLastPublishModel(String number, int versionnum) {
        // Version 1 has no predecessor and gives null. Otherwise the row at version - 1 with
        // status "C" is loaded in full, or null if there is none.
        if (versionnum == 1) return null;
        QFilter qfilter = new QFilter("number", "=", number);
        qfilter.and("versionnum", "=", versionnum - 1);
        qfilter.and("status", "=", "C");
        return BusinessDataServiceHelper.loadSingle("fah_ext_datamodel", new QFilter[]{qfilter});
    }

    /**
     * 获得引用了模型字段的凭证模板
     * @param id 模型ID
     * @return Map<凭证模板ID,list<字段编码>>
     */
    public static Map<Long, Set<String>> getCheckVchTemplateRefessrence(Object id) {
        List<String> checkFields = new LinkedList<>();
        DynamicObject needDeleteModel = loadSingleDataModelById((Long) id);
        String modelNumber = needDeleteModel.getString("number");
        // Finds the version before this one. Without one, every field of this model is checked,
        // and a model without fields gives null.
        DynamicObject latestModel = getLastPublishModel(modelNumber, needDeleteModel.getInt("versionnum"));
        if (latestModel == null) {
            DynamicObjectCollection fields = QueryServiceHelper.query("fah_ext_dataentry","model.number modelumber,number",new QFilter[]{new QFilter("model.id", "=", id)});
            if (fields == null || fields.isEmpty()) return null;
            for (DynamicObject field : fields) {
                checkFields.add(field.getString("number"));
            }
        } else {
            // Collects fields of the previous version missing from this one, plus fields whose
            // type or maxLength differs.
            generateDeleteDataModel(needDeleteModel, latestModel, checkFields);

            generateModifiedDataModel(needDeleteModel, latestModel, checkFields);
        }

        if (!checkFields.isEmpty()) {
            Map<Long, Set<String>> map = VchTemplateRefValidator.checkVchTemplateRefessrence(getMetaEntityNumber(modelNumber), checkFields);
            if (!map.isEmpty()) {
                // Returns template id to referenced field numbers, or null when no template refers
                // to them.
                return map;
            }
        }

        return null;
    }

    /**
     * 查询给定模型所配置的模型关系
     *
     * @param modelMasterId
     * @return
     */
    public static DynamicObject[] getModelRelations(Long modelMasterId){
        // Relations configured on the model with this master id, with four columns loaded.
        return BusinessDataServiceHelper.load("fah_ext_datamodel_rat", "predatamodel,predatafield,prestatus,datafield",
                new QFilter[]{new QFilter("datamodel", "=", modelMasterId)});
    }

    /**
     * 查询以给定模型为前置事件模型的模型关系
     *
     * @param modelMasterId
     * @return
     */
    public static DynamicObject[] getModelRelationsAsPreModel(Long modelMasterId){
        // Relations in which the model with this master id is the predecessor.
        return BusinessDataServiceHelper.load("fah_ext_datamodel_rat", "predatamodel,predatafield,prestatus,datafield",
                new QFilter[]{new QFilter("predatamodel", "=", modelMasterId)});
    }

    public static DataSet checkRelation(String algoKey, SqlBuilder checkSql){
        // Runs the caller's SQL on the AI route; the caller must close the DataSet.
        return DB.queryDataSet(algoKey, FAHCommonConstant.AI, checkSql);
    }
}
