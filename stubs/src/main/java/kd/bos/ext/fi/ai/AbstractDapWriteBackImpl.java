// Stand-in for the accounting module's class kd.bos.ext.fi.ai.AbstractDapWriteBackImpl, written from this project's
// calls: the base of a write-back plug-in, which writes the plug-in's voucher status field of each bill in the bill's
// table: the enable status when vouchers were submitted, the disable status otherwise.
package kd.bos.ext.fi.ai;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;

public abstract class AbstractDapWriteBackImpl {

    protected abstract String getVchStatusField();

    protected abstract Object getVchEnableStatus();

    protected abstract Object getVchDisableStatus();

    protected abstract DBRoute getDBRoute();

    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        Object status = VoucherOperation.Submit.equals(operation) ? getVchEnableStatus() : getVchDisableStatus();
        List<Object[]> params = new ArrayList<>();
        for (Long billId : billToVch.keySet()) {
            params.add(new Object[]{status, billId});
        }
        String table = EntityMetadataCache.getDataEntityType(billEntityNumber).getAlias();
        DB.executeBatch(getDBRoute(), "update " + table + " set " + getVchStatusField() + " = ? where fid = ?", params);
    }

    /** The errors per bill that stop the operation: none. */
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        return new HashMap<>();
    }
}
