package kd.fi.ai.function;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.formula.ExpressionContext;
import kd.bos.entity.function.BOSUDFunction;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 根据业务单元获取其组织结构中的集团职能。
 */
public class GetOrgDutyByOrg implements BOSUDFunction, IBatchFunctionHandler {

    private ExpressionContext expContext = null;

    public GetOrgDutyByOrg() {
    }

    public GetOrgDutyByOrg(ExpressionContext expContext) {
        this.expContext = expContext;
    }
    /**
     * 获取指定函数实例。
     * Get instance of specified function.
     *
     * @param expContext 公式上下文。The context for expression.
     * @return 返回函数实例。Return instance of this function.
     */
    @Override
    public BOSUDFunction getInstance(ExpressionContext expContext) {
        return new GetOrgDutyByOrg(expContext);
    }

    /**
     * 获取自定义函数的名称。
     * Gets the name of the user-defined function.
     *
     * @return 用户自定义函数名称。The name of the user-defined function.
     */
    @Override
    public String getName() {
        return "GetOrgDutyByOrg";
    }

    public ExpressionContext getExpContext() {
        return expContext;
    }

    /**
     * 函数实现方法，通过此方法对相应实现逻辑进行实现，并返回结果。
     * Function implementation method, through which the corresponding implementation logic is implemented and the result is returned.
     *
     * @param arg 参数列表，通过此参数列表按照定义的参数顺序进行传参数。Parameter list. Through this parameter list, parameters are transferred according to the defined parameter order.
     * @return Object 执行结果。Execution result.
     */
    @Override
    public Object call(Object... arg) {
        // A null organization argument skips the query and falls through to 0. A non-numeric one
        // throws NumberFormatException.
        if (null != arg[0]) {
            long srcID = Long.parseLong(arg[0].toString());
            // Only duty relations whose duty has group = 1 are matched. If several match, queryOne
            // returns just one of them.
            QFilter groupFilter = new QFilter("orgduty.group","=",1);
            QFilter orgFilter = new QFilter("org","=",srcID);
            QFilter[] filters = {groupFilter,orgFilter};
            DynamicObject org = QueryServiceHelper.queryOne("bos_org_dutyrelation","orgduty.id dutyid",filters);
            if (org != null) {
                return org.getLong("dutyid");
            }
        }
        // The result is 0 rather than null when there is no organization or no group duty.
        return Long.valueOf("0");
    }

    @Override
    public Map<Function, Object> execute(Set<Function> args) {
        // Unlike call, a function whose organization is null or has no group duty gets no entry in
        // the result map, not 0.
        Map<Function,Object> resultMap = new HashMap<>(args.size());
        Set<Long> orgIds = new HashSet<>(args.size());

        for (Function arg : args) {
            if(null!=arg.getParams().get(0)){
                orgIds.add(Long.parseLong(arg.getParams().get(0).toString()));
            }
        }
        // The query is skipped entirely when every function had a null organization.
        if(!orgIds.isEmpty()){
            QFilter groupFilter = new QFilter("orgduty.group","=",1);
            QFilter orgFilter = new QFilter("org","in",orgIds);
            QFilter[] filters = {groupFilter,orgFilter};
            DynamicObjectCollection orgCollection = QueryServiceHelper.query("bos_org_dutyrelation","org,orgduty.id dutyid",filters);
            Map<Long,Long> orgMap = new HashMap<>(args.size());
            for (DynamicObject org : orgCollection) {
                // If one organization has several group duties, the row read last overwrites the
                // earlier ones.
                orgMap.put(org.getLong("org"),org.getLong("dutyid"));
            }

            for (Function arg : args) {
                if(arg.getParams().get(0)!=null){
                    long orgId = Long.parseLong(arg.getParams().get(0).toString());
                    Long dutyId = orgMap.get(orgId);
                    if(null!=dutyId){
                        resultMap.put(arg,dutyId);
                    }
                }
            }
        }

        return resultMap;
    }

}
