/*
 * Single paging status: NO_COMMIT carries the stored code "F" for events not yet committed.
 */
package kd.fi.ai.enums;

/**
 * 事件的分页提交状态：分页未完成(fpaging = 'F')的事件尚未提交
 */
public enum EventPagingEnum {
    NO_COMMIT("F");

    private final String status;

    EventPagingEnum(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
