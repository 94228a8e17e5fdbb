/*
 * Lists the kinds of task timestamps with codes 0 to 2 and exposes each code as an int or a
 * string.
 */
package kd.fi.v2.fah.task.status;

/**
 *
 * 任务的时间类型 enum
 * @ClassName: TaskTimeTypeEnum
 */
public enum  TaskTimeTypeEnum {
    Create_Time(0),Update_Time(1),Completed_Time(2);
    private int code;
    TaskTimeTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getStringValue(){
        return String.valueOf(this.code);
    }


}
