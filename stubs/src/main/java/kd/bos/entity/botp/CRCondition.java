// Stand-in for the platform's class kd.bos.entity.botp.CRCondition, written from this project's calls:
// a condition made of a filter and/or a formula expression, with their descriptions.
package kd.bos.entity.botp;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.filter.FilterBuilder;
import kd.bos.entity.filter.FilterCondition;

public class CRCondition extends CRFormula {
    private FilterCondition filterCondition;

    @ComplexPropertyAttribute
    public FilterCondition getFilterCondition() {
        return filterCondition;
    }

    public void setFilterCondition(FilterCondition filterCondition) {
        this.filterCondition = filterCondition;
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized() || filterCondition != null;
    }

    /** The filter's script and the expression as one formula: "(filter) and (expression)", or the one that is set. */
    public String buildFullFormula(MainEntityType entityType) {
        String filter = filterCondition == null || filterCondition.getFilterRow().isEmpty() ? ""
                : new FilterBuilder(entityType, filterCondition).buildFilterScript()[0];
        String expression = getExpression() == null ? "" : getExpression().trim();
        if (filter.isEmpty() || expression.isEmpty()) {
            return filter.isEmpty() ? expression : filter;
        }
        return "(" + filter + ") and (" + expression + ")";
    }
}
