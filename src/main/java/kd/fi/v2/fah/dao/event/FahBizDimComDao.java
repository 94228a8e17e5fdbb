/*
 * Reads, deletes and saves the group rows and entries of fah_biz_dimgroup and fah_biz_dimgrp_en
 * through the ORM query, delete and save helpers. It reaches value-map and event-rule tables
 * through SqlBuilder SQL on the FAHCommonConstant.AI route. The methods share no state and each
 * call stands alone. Replacing data takes a delete followed by a save; saveValMapOrg does both
 * itself for one map type. Rule lookups return String arrays with the rule number first and the
 * name second.
 */
package kd.fi.v2.fah.dao.event;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.db.SqlBuilder;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.v2.fah.constant.FAHCommonConstant;
import kd.fi.v2.fah.models.MappingValueTypeOrg;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * 核算要素组合Dao
 */
public class FahBizDimComDao {

    /**
     * 查询核算要素组合
     */
    public DynamicObjectCollection queryGroupData(Long pkId){
        // Returns id, dimgrpid, fSeq, name and number of each fah_biz_dimgroup row whose dimgrpid
        // equals pkId, ordered by fSeq.
        return QueryServiceHelper.query("fah_biz_dimgroup",
                "id,dimgrpid,fSeq,name,number",
                new QFilter[]{new QFilter("dimgrpid", "=", pkId)},"fSeq");
    }

    /**
     * 更新数据先删除历史组合数据
     */
    public void deleteHistoryGroupData(Long dimGrpId){
        // Removes every group row of dimGrpId; a later save supplies the new set.
        DeleteServiceHelper.delete("fah_biz_dimgroup",new QFilter[]{new QFilter("dimgrpid","=",dimGrpId)});
    }

    /**
     * 根据核算要素组合删除映射表的映射值
     */
    public boolean deleteGroupDataByDimGrpId(Set<Long> set){
        SqlBuilder sb = new SqlBuilder();
        // The closing parenthesis comes after the ftargetbaseprop test, so both the id list and
        // the fah_biz_dim_combine test filter the subquery. Only map-type rows of those
        // combinations lose their org mappings.
        sb.append("delete from t_fah_valmap_type_org where fmaptypeid in (select fid from t_fah_dimgrp_type_cust where ");
        sb.appendIn("fdimgrptypeid",new ArrayList(set));
        sb.append(" and ftargetbaseprop = ? )",new Object[]{"fah_biz_dim_combine"});
        // Returns the boolean that DB.execute reports for the delete.
        return DB.execute(FAHCommonConstant.AI,sb);
    }

    /**
     * 查询核算维度事件分录
     */
    public List<Long> getEventLineList(){
        List<Long> eventLineList = new LinkedList<>();
        SqlBuilder sb = new SqlBuilder();
        // Has no filter, so it lists the distinct fbasedataid values of the whole link table.
        sb.append("select distinct fbasedataid from t_fah_dimgrp_type_evtlnk");
        // try-with-resources closes the DataSet even when reading a row throws.
        try(DataSet dataset = DB.queryDataSet(FahBizDimComDao.class.getName(), FAHCommonConstant.AI, sb)){
            while (dataset.hasNext()){
                Row row = dataset.next();
                eventLineList.add(row.getLong("fbasedataid"));
            }
        }
        return eventLineList;
    }

    /**
     * 查询核算要素组合分录
     */
    public DynamicObjectCollection queryEntryData(Long pkId){
        // Only entries whose fcustgrpid is 0 are returned; queryEntryGroupData takes entries of
        // given fcustgrpid values instead.
        return QueryServiceHelper.query("fah_biz_dimgrp_en",
                "fid,fSeq,fBizDimTypeId,fbizdimtypenum,fIsEnabled,fIsRequired,fCustGrpID,fDimInnerId,fissysreserved",
                new QFilter[]{new QFilter("fid", "=", pkId),new QFilter("fcustgrpid","=",0L)},"fSeq");
    }

    /**
     * 查询分录数据
     */
    public DynamicObjectCollection queryEntryGroupData(Long pkId,List<Long> custGrpIds){
        return QueryServiceHelper.query("fah_biz_dimgrp_en",
                "fid,fSeq,fBizDimTypeId,fbizdimtypenum,fIsEnabled,fIsRequired,fCustGrpID,fDimInnerId,fissysreserved",
                new QFilter[]{new QFilter("fid", "=", pkId),new QFilter("fcustgrpid","in",custGrpIds)},"fSeq");
    }

    /**
     * 根据分录的核算要素类型查询是否存在核算要素
     */
    public boolean queryExistsAstType(Long bizDimTypeId){
        // True when any entry of any group references bizDimTypeId.
        return QueryServiceHelper.exists("fah_biz_dimgrp_en",new QFilter[]{new QFilter("fBizDimTypeId","=",bizDimTypeId)});
    }

    /**
     * 删除核算要素分录历史数据
     */
    public void deleteHistoryEntryData(Long pkId){
        // Deletes every entry row of group pkId.
        DeleteServiceHelper.delete("fah_biz_dimgrp_en",new QFilter[]{new QFilter("fid","=",pkId)});
    }

    /**
     * 获取映射数据
     */
    public String[] getGroupName(Long orgId,Long dimGrpId){
        SqlBuilder sb = new SqlBuilder();
        // The subquery restricts to map types owned by orgId with target fah_biz_dim_combine; the
        // outer filter then keeps those of dimGrpId.
        sb.append("select fid, fname from t_fah_dimgrp_type_cust where fid in (select fmaptypeid from t_fah_valmap_type_org where fownorgid = ?",new Object[]{orgId});
        sb.append(" and ftargetbaseprop = ?)",new Object[]{"fah_biz_dim_combine"});
        sb.append(" and fdimgrptypeid = ?",new Object[]{dimGrpId});

        // The result is {fid as text, fname}. When several rows match, the last one read wins, and
        // with no match both elements stay null.
        String[] groupNames = new String[2];
        try(DataSet dataset = DB.queryDataSet(FahBizDimComDao.class.getName(), FAHCommonConstant.AI, sb)){
            while (dataset.hasNext()){
                Row row = dataset.next();
                groupNames[0] = String.valueOf(row.getLong("fid"));
                groupNames[1] = row.getString("fname");
            }
        }
        return groupNames;
    }

    /**
     * 保存分录数据
     */
    public void saveEntry(List<DynamicObject> data){
        // All objects go to SaveServiceHelper in one call.
        SaveServiceHelper.save(data.toArray(new DynamicObject[0]));
    }

    /**
     * 保存映射值
     */
    public void saveValMapOrg(List<MappingValueTypeOrg> orgList, Long typeId, String baseProp) {
        // Every existing row of typeId is deleted first, so the list passed in replaces the map
        // type's whole org set.
        DeleteServiceHelper.delete("fah_valmap_type_org",new QFilter[]{new QFilter("maptype","=",typeId)});
        List<DynamicObject> saveList = new ArrayList<>(orgList.size());
        for(MappingValueTypeOrg org:orgList){
            DynamicObject obj = BusinessDataServiceHelper.newDynamicObject("fah_valmap_type_org");
            obj.set("maptype",typeId);
            obj.set("ownorg",org.getId());
            obj.set("orgtype",org.getOrgtype());
            obj.set("description",org.getDescription());
            obj.set("iscustom",org.isCustom());
            //目标基础资料属性
            if (StringUtils.isNotEmpty(baseProp)){
                obj.set("targetbaseprop",baseProp);
            }
            saveList.add(obj);
        }
        // All new rows are saved in one call after the loop.
        SaveServiceHelper.save(saveList.toArray(new DynamicObject[0]));
    }

    /**
     * 根据核算要素引用事件规则获取
     * @param dimInnerId 核算维度内码
     * @return 引用事件规则列表
     */
    public List<String[]> getQuoteEventRuleValueByMasterId(Long dimInnerId) {
        List<String[]> list = new LinkedList<>();
        // The filter reaches into rule lines through the entry path. Each returned row becomes
        // {number, name}, and rows are not de-duplicated here.
        DynamicObjectCollection datas = QueryServiceHelper.query("fah_evt_gen_rule",
                "name,number",
                new QFilter[]{new QFilter("evtrule_line.dimextract.diminnerid", "=", dimInnerId)});
        for (DynamicObject data : datas) {
            String[] value = new String[2];
            value[0] = data.getString("number");
            value[1] = data.getString("name");
            list.add(value);
        }
        return list;
    }

    /**
     * 根据核算要素分录类型引用事件规则
     * @param bizDimId 核算要素内码
     * @param lineTypeIds 分录类型内码Id
     * @return 引用事件规则列表
     */
    public List<String[]> getQuoteEventRuleValueByLineTypeId(Long bizDimId, List<Long> lineTypeIds) {
        List<String[]> list = new LinkedList<>();
        DynamicObjectCollection datas = QueryServiceHelper.query("fah_evt_gen_rule",
                "name,number,evtrule_line.entry_linetype.number,evtrule_line.entry_linetype.name",
                new QFilter[]{new QFilter("evtrule_line.bizdim", "=", bizDimId),
                new QFilter("evtrule_line.entry_linetype", "in", lineTypeIds)});
        for (DynamicObject data : datas) {
            // Each array holds {rule number, rule name, line type number, line type name} for a
            // rule line matching both the dimension and one of the line types.
            String[] value = new String[4];
            value[0] = data.getString("number");
            value[1] = data.getString("name");
            value[2] = data.getString("evtrule_line.entry_linetype.number");
            value[3] = data.getString("evtrule_line.entry_linetype.name");
            list.add(value);
        }
        return list;
    }

    /**
     * 获取核算要素引用到事件规则列表
     * @param bizDimId 核算要素内码
     * @return 引用事件规则
     */
    public List<String[]> getQuoteEventRuleValueById(Long bizDimId) {
        List<String[]> list = new LinkedList<>();
        // Same shape as the lookup by dimension inner id, but it filters the rule lines on bizdim.
        DynamicObjectCollection datas = QueryServiceHelper.query("fah_evt_gen_rule",
                "name,number",
                new QFilter[]{new QFilter("evtrule_line.bizdim", "=", bizDimId)});
        for (DynamicObject data : datas) {
            String[] value = new String[2];
            value[0] = data.getString("number");
            value[1] = data.getString("name");
            list.add(value);
        }
        return list;
    }

    /**
     * 核算要素分录类型反向查询引用的事件规则
     * @param evtLineIds 分录类型内码Id
     * @return 事件规则列表
     */
    public List<String[]> getQuoteEventRuleByEvtLineId(List<Object> evtLineIds){
        SqlBuilder sb = new SqlBuilder();
        // The line-type list and the fdimgrptypeid test are appended to the inner join's ON
        // clause, so they filter like WHERE terms. DISTINCT keeps a rule once even when several of
        // its lines match.
        sb.append("select distinct t.fnumber,t.fname from t_fah_evt_gen_rule t join t_fah_evtline_gen_rule a on t.fid = a.fid " );
        sb.appendIn("and a.fevtlinetypeid ",evtLineIds);
        sb.append(" and a.fdimgrptypeid = 0");
        List<String[]> list = new LinkedList<>();
        try(DataSet dataset = DB.queryDataSet(FahBizDimComDao.class.getName(), FAHCommonConstant.AI, sb)){
            while (dataset.hasNext()){
                Row row = dataset.next();
                String[] value = new String[2];
                value[0] = row.getString("fnumber");
                value[1] = row.getString("fname");
                list.add(value);
            }
        }
        return list;
    }
}
