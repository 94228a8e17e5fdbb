/*
 * Serializable group of voucher template entries, holding an id, an ordering number, a filter
 * expression and the entries in the group. The constructor creates the filter as a condition-type
 * expression, so a new group has a filter object until setFilterSet replaces it, which it may do
 * with null. Getters expose the live objects and setters store the given references, so edits made
 * through getVchEntrys change the group itself.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.CollectionPropertyAttribute;
import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * 凭证模板分录集合
 */
public class VchTplBizGroup  implements Serializable {
    private static final long serialVersionUID = 3873085471589490704L;

    /**
     * 主键
     */
    private String id;
    
    /**
     * 顺序
     */
    private int seq = 0;
    /**
     * 过滤条件
     */
    private VchTplExpression filterSet;
    
    /**
     * 组内凭证分录
     */
    private List<VchTplEntry> vchEntrys = new ArrayList<>();
    
    /**
     * Creates the filter eagerly and calls setExprType with Condition, which the filter holders
     * VchTplDc and VchTplCashflowConst do not do; seq starts at 0 and id stays null until set.
     */
    public VchTplBizGroup(){
        filterSet = new VchTplExpression();
        filterSet.setExprType(ExpressionType.Condition);
    }
    
    /**
     * 主键
     * @return
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public String getId() {
        return id;
    }

    /**
     * 主键
     */
    public void setId(String id) {
        this.id = id;
    }
    
    /**
     * 顺序
     * @return
     */
    @SimplePropertyAttribute
    public int getSeq() {
        return seq;
    }

    /**
     * 顺序
     */
    public void setSeq(int seq) {
        this.seq = seq;
    }
    
    /**
     * 分组过滤集合
     * @return
     */
    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        return filterSet;
    }

    /**
     * 分组过滤集合
     * @param filterSet
     */
    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }

    /**
     * 组内凭证分录
     * @return
     */
    @CollectionPropertyAttribute(collectionItemPropertyType=VchTplEntry.class)
    public List<VchTplEntry> getVchEntrys() {
        return vchEntrys;
    }

    /**
     * 组内凭证分录
     * @param vchEntrys
     */
    public void setVchEntrys(List<VchTplEntry> vchEntrys) {
        this.vchEntrys = vchEntrys;
    }
    
}
