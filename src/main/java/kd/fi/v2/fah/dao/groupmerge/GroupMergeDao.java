/*
 * Looks up, in fah_evt_acctpublicinfo, which group-merge rules are referenced by account rules,
 * given a set of group-merge rule IDs.
 */
package kd.fi.v2.fah.dao.groupmerge;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 分组合并规则dao
 *
 */
public class GroupMergeDao {

    /**
     * 查询被科目规则引用的分组合并规则
     * @param ids 合并规则ids
     * @return key科目规则编码 value分组合并规则编码
     */
    public static Map<String,String> getQuoteAcctRules(Object [] ids){
        // One entry per account rule number. When several rows share an account rule number, the
        // last one read overwrites the earlier ones, and an empty map is returned when nothing
        // matches.
        Map<String,String> acctRules = new HashMap<>();
        DynamicObjectCollection quoteAcctRules = QueryServiceHelper.query("fah_evt_acctpublicinfo",
                "acctrule.number,groupmergerule.number",
                new QFilter[] { new QFilter("groupmergerule", "in", ids) });
        if (quoteAcctRules != null && !quoteAcctRules.isEmpty()) {
            quoteAcctRules.forEach(v -> {
                String previousRuleNumber = acctRules.put(v.getString("acctrule.number"), v.getString("groupmergerule.number"));
            });
        }
        return acctRules;
    }

    /**
     * 查询被科目规则引用的分组合并规则
     * @param ids 合并规则ids
     * @return 分组合并规则编码, 去重
     */
    public static LinkedHashSet<String> getQuoteMergeRules(Object [] ids){
        // The linked set drops repeated numbers and keeps first-seen order, so rows reading A, B,
        // A yield [A, B]; the set is empty when no row matches.
        LinkedHashSet<String> acctRules = new LinkedHashSet<>();
        DynamicObjectCollection quoteAcctRules = QueryServiceHelper.query("fah_evt_acctpublicinfo",
                "groupmergerule.number",
                new QFilter[] { new QFilter("groupmergerule", "in", ids) });
        if (quoteAcctRules != null && !quoteAcctRules.isEmpty()) {
            quoteAcctRules.forEach(v -> {
                acctRules.add(v.getString("groupmergerule.number"));
            });
        }
        return acctRules;
    }
}
