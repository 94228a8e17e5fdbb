/*
 * Serializable bean for one voucher type entry: a filter expression and the voucher group id,
 * number and localized name. Each is read and written through a getter/setter pair whose
 * annotations declare it as a data-entity property. Defaults are an empty expression, id 0, an
 * empty number and an empty LocaleString.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplVoucherType implements Serializable {

    private static final long serialVersionUID = 9191256853779529243L;
    private VchTplExpression filterSet = new VchTplExpression();// 过滤字段
    private long vchGrpId = 0; //凭证类型ID
    private String vchGrpNumber = ""; //凭证类型编码
    private LocaleString vchGrpName = new LocaleString(); //凭证类型名称

    @ComplexPropertyAttribute
    public VchTplExpression getFilterSet() {
        return filterSet;
    }

    public void setFilterSet(VchTplExpression filterSet) {
        this.filterSet = filterSet;
    }

    /**
     * The id is the primary key property. Setters store whatever they are given, including null
     * for the object-typed fields.
     */
    @SimplePropertyAttribute(isPrimaryKey = true)
    public long getVchGrpId() {
        return vchGrpId;
    }

    public void setVchGrpId(long vchGrpId) {
        this.vchGrpId = vchGrpId;
    }

    @SimplePropertyAttribute
    public LocaleString getVchGrpName() {
        return vchGrpName;
    }

    public void setVchGrpName(LocaleString vchGrpName) {
        this.vchGrpName = vchGrpName;
    }

    @SimplePropertyAttribute
    public String getVchGrpNumber() {
        return vchGrpNumber;
    }

    public void setVchGrpNumber(String vchGrpNumber) {
        this.vchGrpNumber = vchGrpNumber;
    }

}
