/*
 * Counts expected and completed batches for each task group type. Each group's counts sit in a
 * two-int array that is created at {0, 0} on its first update. Every update and completion check
 * locks the map. A group counts as finished once its expected count is no greater than its
 * completed count.
 */
package kd.fi.v2.fah.task.statistics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * 按基于task group batch的待处理的分组栅栏(Barrier)
 */
public class FahTaskGrpBatchBarrier implements Serializable {

    public static final int IDX_ExpectBatchCnt = 0;
    public static final int IDX_CompletedBatchCnt = 1;

    protected volatile Map<FahTaskGrpTypeEnum, int[]> taskGrpBatchCounter;

    public FahTaskGrpBatchBarrier() {
        this.taskGrpBatchCounter = new HashMap<>(4);
    }

    private int updateTaskGrpBatchCnt(FahTaskGrpTypeEnum taskGrpType, int deltaValue, int counterIndex) {
        synchronized (taskGrpBatchCounter) {
            // Returns the counter's new value. For example, the first addTaskGrpBatchCnt on a new
            // group returns 1.
            return taskGrpBatchCounter
                    .computeIfAbsent(taskGrpType, v -> new int[]{0, 0})[counterIndex] += deltaValue;
        }
    }

    public int addTaskGrpBatchCnt(FahTaskGrpTypeEnum taskGrpType, int deltaValue) {
        return updateTaskGrpBatchCnt(taskGrpType, deltaValue, IDX_ExpectBatchCnt);
    }

    public int addTaskGrpBatchCnt(FahTaskGrpTypeEnum taskGrpType) {
        return addTaskGrpBatchCnt(taskGrpType, 1);
    }

    public int reportTaskGrpBatchCompleted(FahTaskGrpTypeEnum taskGrpType, int deltaValue) {
        return updateTaskGrpBatchCnt(taskGrpType, deltaValue, IDX_CompletedBatchCnt);
    }

    public int reportTaskGrpBatchCompleted(FahTaskGrpTypeEnum taskGrpType) {
        return reportTaskGrpBatchCompleted(taskGrpType, 1);
    }

    public boolean isTaskGrpBatchCompleted(FahTaskGrpTypeEnum... taskGrpTypes) {
        // Passing no group types means there is nothing to wait for.
        if (taskGrpTypes == null || taskGrpTypes.length == 0) {
            return true;
        }

        synchronized (taskGrpBatchCounter) {
            for (FahTaskGrpTypeEnum taskGrpType : taskGrpTypes) {
                int[] cnts = null;

                // A group type that was never counted is treated as complete. The loop returns
                // false at the first group whose expected count exceeds its completed count, for
                // example 3 expected against 2 completed.
                if ((cnts = taskGrpBatchCounter.get(taskGrpType)) != null
                        && cnts[IDX_ExpectBatchCnt] > cnts[IDX_CompletedBatchCnt]) {
                    return false;
                }
            }

            return true;
        }
    }
}
