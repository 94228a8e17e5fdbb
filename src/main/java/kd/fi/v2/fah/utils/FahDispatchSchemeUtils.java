/*
 * Builds a parameterized INSERT for the dispatch rule temporary table. Its columns are the
 * non-null first element of each base template property, then each dispatch field's database
 * column, with one placeholder per column.
 */
package kd.fi.v2.fah.utils;

import java.util.List;

import kd.fi.v2.fah.sqlbuilder.qfilters.FahQFilterBuilder;
import kd.fi.v2.fah.event.DispatchFieldInfo;
import kd.fi.v2.fah.models.event.dispatch.EventDispatchRuleData;

public class FahDispatchSchemeUtils
{
    public static String buildFahEventDispatchSchemeSql(List<DispatchFieldInfo> meta, EventDispatchRuleData ruleDate)
    {
        String sql = "";
        StringBuilder params = new StringBuilder();
        ruleDate.getBaseTemProps().entrySet().forEach( f ->{
            Object param1 = f.getValue()[0];
            if(param1 != null)
            {
                params.append(param1);
                params.append(",");
            }
        });
        if(meta != null)
        {
            for (DispatchFieldInfo data : meta)
            {
                String param = data.getDbfield();
                params.append(param);
                params.append(",");
            }
        }
        int cfgSize = meta == null? 0 : meta.size();
        // Uses the same non-null test as the column loop, so columns and placeholders match; two
        // non-null base columns and three fields give five.
        int baseSize = (int) ruleDate.getBaseTemProps().values().stream().filter(v -> v[0] != null).count();
        String buildSQLParamHolder = FahQFilterBuilder.buildSQLParamHolder(baseSize + cfgSize);
        // At least one column is required, because substring cuts the trailing comma.
        sql = "INSERT INTO t_fah_evt_disp_rule_tmp (" + params.substring(0, params.length()-1) + ") VALUES " + buildSQLParamHolder;
        return sql;
    }

}
