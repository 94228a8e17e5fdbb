/*
 * Bundles the input for a property selection window: the main entity with its default field
 * filter, optional extra entities each paired with its own field filter, flags for the expression
 * and function panels, and a function filter. The short constructor hides both panels and leaves
 * the function filter null. extEntities is set only through its setter.
 */
package kd.fi.v2.fah.dvf.params;

import java.util.Map;

/**
 * Does not implement Serializable, although the entity and field filter objects it holds do.
 */
public class DVFPropWinInputParam {

    protected DVFEntityFilterInfo mainEntityInfo;

    protected DVFFieldFilterInfo defaultFieldFilter;

    /**
     * The keys are DVFEntityFilterInfo objects, which do not override equals or hashCode, so map
     * lookups match by identity, not by field values.
     */
    protected Map<DVFEntityFilterInfo, DVFFieldFilterInfo> extEntities;

    protected boolean showExpressionPanel;

    protected boolean showFuncPanel;

    protected DVFFuncFilterInfo funcFilter;

    public DVFPropWinInputParam(DVFEntityFilterInfo mainEntityInfo, DVFFieldFilterInfo defaultFieldFilter,
                          boolean showExpressionPanel, boolean showFuncPanel, DVFFuncFilterInfo funcFilter) {
        this.mainEntityInfo = mainEntityInfo;
        this.defaultFieldFilter = defaultFieldFilter;
        this.showExpressionPanel = showExpressionPanel;
        this.showFuncPanel = showFuncPanel;
        this.funcFilter = funcFilter;
    }

    /**
     * Same as passing false, false and null: neither panel is shown and getFuncFilter returns
     * null.
     */
    public DVFPropWinInputParam(DVFEntityFilterInfo mainEntityInfo, DVFFieldFilterInfo defaultFieldFilter) {
        this(mainEntityInfo, defaultFieldFilter, false, false, null);
    }

    /**
     * extEntities is left out of the printed text.
     */
    @Override
    public String toString() {
        return "DVFPropWinInputParam{" +
                "mainEntityInfo=" + mainEntityInfo +
                ", defaultFieldFilter=" + defaultFieldFilter +
                ", showExpressionPanel=" + showExpressionPanel +
                ", showFuncPanel=" + showFuncPanel +
                ", funcFilter=" + funcFilter +
                '}';
    }

    public DVFEntityFilterInfo getMainEntityInfo() {
        return mainEntityInfo;
    }

    public void setMainEntityInfo(DVFEntityFilterInfo mainEntityInfo) {
        this.mainEntityInfo = mainEntityInfo;
    }

    public DVFFieldFilterInfo getDefaultFieldFilter() {
        return defaultFieldFilter;
    }

    public void setDefaultFieldFilter(DVFFieldFilterInfo defaultFieldFilter) {
        this.defaultFieldFilter = defaultFieldFilter;
    }

    public boolean isShowExpressionPanel() {
        return showExpressionPanel;
    }

    public void setShowExpressionPanel(boolean showExpressionPanel) {
        this.showExpressionPanel = showExpressionPanel;
    }

    public boolean isShowFuncPanel() {
        return showFuncPanel;
    }

    public void setShowFuncPanel(boolean showFuncPanel) {
        this.showFuncPanel = showFuncPanel;
    }

    public DVFFuncFilterInfo getFuncFilter() {
        return funcFilter;
    }

    public void setFuncFilter(DVFFuncFilterInfo funcFilter) {
        this.funcFilter = funcFilter;
    }

    public Map<DVFEntityFilterInfo, DVFFieldFilterInfo> getExtEntities() {
        return extEntities;
    }

    public void setExtEntities(Map<DVFEntityFilterInfo, DVFFieldFilterInfo> extEntities) {
        this.extEntities = extEntities;
    }
}
