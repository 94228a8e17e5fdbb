// Stand-in for the platform's class kd.bos.entity.botp.CRCondition, written from this project's calls:
// a condition made of a filter and/or a formula expression, with their descriptions.
package kd.bos.entity.botp;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;

public class CRCondition implements Serializable {
    private FilterCondition filterCondition;
    private String expression;
    private String exprDesc;
    private String exprTran;
    private String description;

    @ComplexPropertyAttribute
    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    @SimplePropertyAttribute
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @SimplePropertyAttribute
    public String getExprDesc() {
        return exprDesc;
    }

    public void setExprDesc(String exprDesc) {
        this.exprDesc = exprDesc;
    }

    @SimplePropertyAttribute
    public String getExprTran() {
        return exprTran;
    }

    public void setExprTran(String exprTran) {
        this.exprTran = exprTran;
    }

    @SimplePropertyAttribute
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isInitialized() {
        return expression != null || filterCondition != null;
    }

    /** The whole condition as one formula on the entity's fields: the filter's script and the expression, both holding. */
    public String buildFullFormula(MainEntityType entityType) {
        String filter = filterCondition == null || filterCondition.getFilterRow().isEmpty() ? null
                : new FilterBuilder(entityType, filterCondition).buildFilterScript()[0];
        if (filter == null) {
            return expression;
        }
        if (expression == null || expression.trim().isEmpty()) {
            return filter;
        }
        return "(" + filter + ") and (" + expression + ")";
    }
}
