// Stand-in for the platform's enum kd.bos.bill.OperationStatus, written from this project's calls: the state a form opens in.
package kd.bos.bill;

public enum OperationStatus {
    EDIT, VIEW
}
