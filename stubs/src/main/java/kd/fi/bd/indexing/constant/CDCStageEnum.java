// Stand-in for the vendor module's enum kd.fi.bd.indexing.constant.CDCStageEnum, written from this project's calls:
// the stages of a piece of work, each with its code.
package kd.fi.bd.indexing.constant;

public enum CDCStageEnum {
    Waiting_Start(0), Started(1), Processing(2), Completed(3), Canceled(4);

    private final int value;

    CDCStageEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
