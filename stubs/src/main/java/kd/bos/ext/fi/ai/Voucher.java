// Stand-in for the accounting module's class kd.bos.ext.fi.ai.Voucher, written from this project's calls:
// the voucher of a bill handed to a write-back plug-in.
package kd.bos.ext.fi.ai;

public class Voucher {
    private final String voucherNo;

    public Voucher(String voucherNo) {
        this.voucherNo = voucherNo;
    }

    public String getVoucherNo() {
        return voucherNo;
    }
}
