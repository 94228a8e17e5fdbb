/*
 * Writes voucher numbers back onto bill rows in the "ai" database route. On Submit, it runs one
 * batched update that sets fvouchernumber on each bill row to the number of the voucher mapped to
 * that bill id. Every other operation goes to the base class, which works through the status
 * field, the enable and disable values, and the route returned by the overrides below.
 */
package kd.fi.ai.writeback;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.ext.fi.ai.AbstractDapWriteBackImpl;
import kd.bos.ext.fi.ai.Voucher;
import kd.bos.ext.fi.ai.VoucherOperation;

public class DapBillWriteBackVoucher extends AbstractDapWriteBackImpl {

    @Override
    public void writeBack(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        MainEntityType mt = EntityMetadataCache.getDataEntityType(billEntityNumber);

        if (VoucherOperation.Submit.equals(operation)) {
            // Each map entry becomes one parameter row, voucher number first and bill id second,
            // which matches the order of the two placeholders in the statement.
            List<Object[]> params = billToVch.entrySet().stream()
                    .map(e -> new Object[]{e.getValue().getVoucherNo(), e.getKey()})
                    .collect(Collectors.toList());
            // The table name comes from the entity's alias, so billEntityNumber must resolve to
            // entity metadata.
            DB.executeBatch(getDBRoute(), "update " + mt.getAlias() + " set fvouchernumber = ?  where fid = ?", params);
        } else
            super.writeBack(operation, billEntityNumber, billToVch);
    }

    @Override
    protected String getVchStatusField() {
        return "fvouchernumber";
    }

    @Override
    protected Object getVchEnableStatus() {
        // The base class writes this value into the status field when it enables voucher status.
        return "vch";
    }

    @Override
    protected Object getVchDisableStatus() {
        // The base class writes this empty value into the status field when it disables voucher
        // status.
        return "";
    }

    @Override
    protected DBRoute getDBRoute() {
        return DBRoute.of("ai");
    }

    @Override
    public Map<Long, String> validate(VoucherOperation operation, String billEntityNumber, Map<Long, Voucher> billToVch) {
        // Adds no checks of its own and returns whatever the base validation returns.
        return super.validate(operation, billEntityNumber, billToVch);
    }
}
