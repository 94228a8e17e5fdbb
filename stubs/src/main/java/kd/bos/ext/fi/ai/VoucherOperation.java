// Stand-in for the accounting module's enum kd.bos.ext.fi.ai.VoucherOperation, written from this project's calls:
// what happened to the vouchers of bills that a write-back plug-in is told about.
package kd.bos.ext.fi.ai;

public enum VoucherOperation {
    /** the vouchers were built and submitted */
    Submit,
    /** the vouchers were deleted */
    Delete
}
