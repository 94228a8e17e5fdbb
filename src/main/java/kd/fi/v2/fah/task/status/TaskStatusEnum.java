/*
 * Enumerates task lifecycle states with numeric codes and maps codes back to states, treating
 * every code of COMPLETED or above as an ended task.
 */
package kd.fi.v2.fah.task.status;

public enum TaskStatusEnum {
    NEW(0),PROCESSING(2),SUSPENSED(3),COMPLETED(4),CANCELLED(5),WAIN(7),FAILURE(8),DELETED(9);
    private int code;

    TaskStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static int getMaxCode() {
        return DELETED.code;
    }

    public String getStringValue() {
        return String.valueOf(this.code);
    }

    public char getCharCode() {
        // Every code is a single digit, so the first character is the whole code; e.g. FAILURE
        // gives '8'.
        return String.valueOf(this.code).charAt(0);
    }

    public boolean isCancelled() {
        return this.code == CANCELLED.code;
    }

    public boolean isTaskEnd() {
        // True for COMPLETED, CANCELLED, WAIN, FAILURE and DELETED, whose codes are 4 or more.
        return this.code >= COMPLETED.code;
    }

    public boolean isFailure() {
        return this.code == FAILURE.code;
    }

    public static TaskStatusEnum getTaskStatusEnumByCode(int code) {
        switch (code) {
            case 2:
                return PROCESSING;
            case 3:
                return SUSPENSED;
            case 4:
                return COMPLETED;
            case 5:
                return CANCELLED;
            case 7:
                return WAIN;
            case 8:
                return FAILURE;
            case 9:
                return DELETED;
            // Unknown codes such as 1 or 6, and 0 itself, fall back to NEW.
            default:
                return NEW;
        }
    }
}
