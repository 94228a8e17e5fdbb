// Stand-in for the platform's class kd.bos.entity.BillEntityType, written from this project's calls.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {

    private String billNo = "billno";

    public String getBillNo() {
        return billNo;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
