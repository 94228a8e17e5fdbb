/*
 * Permission items, each mapped to the permission id string that getPermId returns.
 */
package kd.fi.ai.enums;

/**
 * 权限项：查看、联查凭证
 */
public enum PermissonType {
    VIEW("view"), TRACE_VOUCHER("tracevoucher");

    private final String permId;

    PermissonType(String permId) {
        this.permId = permId;
    }

    public String getPermId() {
        return permId;
    }
}
