/*
 * Finds a dispatch rule by its condition values in a map keyed by value lists. It builds the
 * insert for the dispatch rule temp table, with one parameter column per dispatch field, runs it,
 * and reads the row back. Rule groups live in a second map, and the rule refers to its target
 * group by position in that map.
 */
package kd.fi.v2.fah.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.fi.v2.fah.event.DispatchFieldInfo;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;
import kd.fi.v2.fah.models.event.dispatch.EventGenRuleGrp;
import kd.fi.v2.fah.storage.impl.BaseMutableArrayMapStorage;

class FahDispatchSchemeUtilsTest {

    @Test
    void ruleFoundByItsConditionValuesIsWrittenToTheTempTable() {
        BaseMutableArrayMapStorage<String, EventGenRuleGrp> groups = new BaseMutableArrayMapStorage<>();
        groups.add(new EventGenRuleGrp(1L, "G01", "confirm"));
        groups.add(new EventGenRuleGrp(2L, "G02", "reverse"));
        EventDispatchRuleData rule = new EventDispatchRuleData();
        rule.setId(7001L);
        rule.setValueZone("head");
        rule.setInParamKey(List.of("RED", "CNY"));
        // The target group is stored as its index in groups, which is 1 for G02, and is read back
        // by that position below.
        rule.setTargetEventRuleGrpIdx(groups.getIndex("G02"));
        BaseMutableArrayMapStorage<List<Object>, EventDispatchRuleData> rules = new BaseMutableArrayMapStorage<>();
        rules.add(rule);
        DispatchFieldInfo type = new DispatchFieldInfo();
        type.setDbfield("fparam1");
        DispatchFieldInfo currency = new DispatchFieldInfo();
        currency.setDbfield("fparam2");

        // The map key is the rule's in-param list, so an equal list finds the rule.
        EventDispatchRuleData hit = rules.get(List.of("RED", "CNY"));
        // The two dispatch fields add fparam1 and fparam2 after the fixed columns, in list order.
        String sql = FahDispatchSchemeUtils.buildFahEventDispatchSchemeSql(List.of(type, currency), hit);
        List<Object> params = new ArrayList<>();
        // The parameters follow the column order of the SQL: first the values of the base temp
        // props in key order, then the in-param values for fparam1 and fparam2.
        hit.getBaseTemProps().keySet().forEach(prop -> params.add(hit.getValue(prop)));
        params.addAll(hit.getInParamKey());
        DB.execute(DBRoute.of("fah"), sql, params.toArray());

        assertEquals("G02", groups.get(hit.getTargetEventRuleGrpIdx()).getNumber());
        assertEquals("INSERT INTO t_fah_evt_disp_rule_tmp (fid,fdispatchid,forgid,fvaluezone,fdispgrp,fhashcode,fenable,fneedgenevt,"
                + "feffectdate,fexpiredate,fserialnumber,fstatus,fbatchid,fchangetype,fparam1,fparam2) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", sql);
        // The stored row has value zone head, params RED and CNY, and the rule's own hash code.
        assertEquals("head RED CNY " + hit.getHashcode(), DB.query(DBRoute.of("fah"), "select fvaluezone, fparam1, fparam2, fhashcode from t_fah_evt_disp_rule_tmp where fid = 7001",
                rs -> rs.next() ? rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " " + rs.getLong(4) : null));
    }
}
