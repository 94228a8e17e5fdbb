// Stand-in for the platform's class kd.bos.entity.list.column.VoucherNoColumnDesc, written from this project's calls:
// a list's voucher-number column, naming the bill field that holds the voucher id or the operation that built it.
package kd.bos.entity.list.column;

public class VoucherNoColumnDesc {
    private String listFieldId;
    private String operationKey;

    public String getListFieldId() {
        return listFieldId;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
