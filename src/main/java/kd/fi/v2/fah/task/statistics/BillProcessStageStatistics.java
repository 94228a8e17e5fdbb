/*
 * Keeps a 3x2 int table for each source bill id. Each row is a processing stage, indexed by the
 * stage enum code. Column 0 holds the expected count and column 1 the completed count. Callers
 * raise both counts and then ask whether one stage or all stages have caught up. Bills missing
 * from the map are never created on access; the queries return a default value for them instead.
 * The access methods synchronize on this instance.
 */
package kd.fi.v2.fah.task.statistics;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * 每笔单据的加工次序记录
 */
public class BillProcessStageStatistics implements Serializable {

    /**
     * Volatile, so a map swapped in through setStageStatistic is seen by other threads. Operations
     * on the map's contents rely on the synchronized methods.
     */
    protected volatile Map<Long, int[][]> stageStatistic;

    public enum BillProcessStageStatisticEnum {

        /**
         * Each code is the row index into a bill's table.
         */
        Stage_Dispatch(0),

        Stage_GenEvent(1),

        Stage_GenXLA(2);

        int code;

        BillProcessStageStatisticEnum(int code) {this.code = code;}

        public int getCode() {return code;}
    }

    public BillProcessStageStatistics() {
    }

    public BillProcessStageStatistics(Collection<Long> srcBillIds) {
        // A null collection is rejected. An empty one yields an empty map.
        if (srcBillIds == null) {
            throw new IllegalArgumentException("Source Bill Id cannot be null!");
        }

        // Every id gets its own zeroed table; duplicate ids collapse into one entry.
        this.stageStatistic = new HashMap<>(srcBillIds.size());

        for (Long key : srcBillIds) {
            stageStatistic.put(key, buildStageStatisticArray());
        }
    }

    protected synchronized <RES> RES accessBillStatistic(Long srcBillId,
                                                         Function<int[][], RES> accessFunc,
                                                         RES defaultValue) {
        // An unknown id returns defaultValue without calling accessFunc.
        int[][] statistic = stageStatistic.get(srcBillId);

        return statistic != null ? accessFunc.apply(statistic) : defaultValue;
    }

    public synchronized void batchAccessStageStatistic(Collection<Long> srcBillIds,
                                                       BiConsumer<Long, int[][]> accessFunc) {
        for (Long id : srcBillIds) {
            // Unknown ids are passed to accessFunc with a null table, so the consumer must handle
            // null.
            accessFunc.accept(id, this.stageStatistic.get(id));
        }
    }

    protected int addStageStatistic(Long srcBillId,
                                    BillProcessStageStatisticEnum stage,
                                    boolean expectOrComplete,
                                    int deltaValue) {
        // Expected counts go to column 0 and completed counts to column 1. The new value is
        // returned, or 0 for an unknown bill. For example, adding 2 expected to a fresh stage
        // returns 2.
        return accessBillStatistic(srcBillId,
                statistic -> statistic[stage.code][expectOrComplete ? 0 : 1] += deltaValue,
                0);
    }

    public int addExpectCnt(Long srcBillId,
                            BillProcessStageStatisticEnum stage,
                            int deltaValue) {
        return addStageStatistic(srcBillId, stage, true, deltaValue);
    }

    public int addCompletedCnt(Long srcBillId,
                               BillProcessStageStatisticEnum stage,
                               int deltaValue) {
        return addStageStatistic(srcBillId, stage, false, deltaValue);
    }

    public synchronized int[][] removeStatistic(Long srcBillId) {
        return stageStatistic.remove(srcBillId);
    }

    public synchronized boolean containBillId(Long srcBillId) {
        return stageStatistic.containsKey(srcBillId);
    }

    public synchronized boolean isStageCompleted(Long srcBillId,
                                                 BillProcessStageStatisticEnum stage) {
        // A stage is complete when expected is no greater than completed. For example, 2/2 is true
        // and 3/2 is false. An untouched 0/0 stage also counts as complete, while an unknown bill
        // gives false.
        return accessBillStatistic(
                srcBillId,
                statistic -> statistic[stage.code][0] <= statistic[stage.code][1],
                false);
    }

    public synchronized boolean isAllStageCompleted(Long srcBillId) {
        return accessBillStatistic(
                srcBillId,
                statistic -> {
                    // Stops at the first row whose expected count exceeds its completed count.
                    for (int i = 0; i < statistic.length; i++) {
                        if (statistic[i][0] > statistic[i][1]) {
                            return false;
                        }
                    }

                    return true;
                },
                false);
    }

    protected int[][] buildStageStatisticArray() {
        // Three rows, since the last stage code is 2, each holding an {expected, completed} pair
        // starting at {0, 0}.
        int[][] result = new int[BillProcessStageStatisticEnum.Stage_GenXLA.code + 1][2];

        for (int i = 0; i < result.length; i++) {
            result[i] = new int[]{0, 0};
        }

        return result;
    }


    public Map<Long, int[][]> getStageStatistic() {
        // Returns the map itself, not a copy.
        return stageStatistic;
    }

    public void setStageStatistic(Map<Long, int[][]> stageStatistic) {
        this.stageStatistic = stageStatistic;
    }
}
