/*
 * Names the result counters an executor keeps across iterations and builds count tables with one
 * row per group.
 */
package kd.fi.v2.fah.task.status;

/**
 * 执行器的多次迭代地计数类型
 */
public enum ResultCountTypeEnum {
    Success_Cnt(0),
    Skip_Cnt(1),
    Failed_Cnt(2),
    Waring_Cnt(3),
    Total_Expect_Cnt(4);
    int code;

    ResultCountTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static int getMaxCode() {
        return Total_Expect_Cnt.code;
    }

    public static int[][] getResultCountArray(int groupCnt, int initValue) {
        // Each row gets Waring_Cnt.code + 1 = 4 slots, one for each code from 0 to 3; e.g.
        // getResultCountArray(2) gives a 2x4 table of zeros.
        int[][] result = new int[groupCnt][Waring_Cnt.code + 1];
        for (int[] grp : result) {
            for (int i = 0; i < grp.length; i++) {
                grp[i] = initValue;
            }
        }
        return result;
    }
    public static int[][] getResultCountArray(int groupCnt) {
        return getResultCountArray(groupCnt, 0);
    }
}
