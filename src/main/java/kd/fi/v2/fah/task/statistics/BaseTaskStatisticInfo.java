/*
 * Holds two fixed-size arrays that a task fills while it reports its status. One is an int array
 * of count points indexed by ResultCountTypeEnum codes, with its last slot holding their total.
 * The other is a long array of time slots indexed by TaskTimeTypeEnum codes. Every read and write
 * locks on the array it touches, so updates to one array are serialized while the two arrays never
 * block each other. Bulk getters return copies. Bulk setters zero the array and then copy in the
 * overlapping prefix. Equality and hash cover the contents of both arrays.
 */
package kd.fi.v2.fah.task.statistics;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Arrays;

import kd.fi.v2.fah.task.status.ResultCountTypeEnum;
import kd.fi.v2.fah.task.status.TaskTimeTypeEnum;

/**
 * task任务中用于上报状态信息的基础类
 */
public class BaseTaskStatisticInfo implements Serializable {

    /**
     * The total lives at the index equal to the largest ResultCountTypeEnum code. For example, a
     * max code of 5 gives a 6-slot array whose slot 5 is the total.
     */
    public static final int STATISTIC_IDX_TOTAL = ResultCountTypeEnum.getMaxCode();
    protected final long taskTime[];
    /**
     * The size comes from the overridable getTotalStatisticsIdx. It runs during base construction,
     * before any subclass field initializers.
     */
    protected final int statisticPoints[] = new int[getTotalStatisticsIdx()];

    public BaseTaskStatisticInfo() {
        Arrays.fill(statisticPoints, 0);
        // One slot per TaskTimeTypeEnum constant. Each constant's getCode is used directly as the
        // index, so codes must lie in 0..values().length-1.
        this.taskTime = new long[TaskTimeTypeEnum.values().length];
        Arrays.fill(taskTime, 0L);
    }

    @Override
    public String toString() {
        return "BaseTaskStatisticInfo{" +
                "statisticPoints=" + Arrays.toString(statisticPoints) +
                "taskTime=" + Arrays.toString(taskTime) +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaseTaskStatisticInfo)) {
            return false;
        }
        BaseTaskStatisticInfo that = (BaseTaskStatisticInfo) o;
        return Arrays.equals(taskTime, that.taskTime) && Arrays.equals(statisticPoints,
                that.statisticPoints);
    }

    @Override
    public int hashCode() {
        int result = Arrays.hashCode(taskTime);
        result = 31 * result + Arrays.hashCode(statisticPoints);
        return result;
    }

    /**
     * 统计数组的最大大小
     */
    protected int getTotalStatisticsIdx() {return BaseTaskStatisticInfo.STATISTIC_IDX_TOTAL + 1;}

    protected long __accessTaskTime(boolean getOrUpdate, int idx, long newValue) {
        // true reads the slot and ignores newValue. false writes newValue and returns it. Both run
        // under the taskTime monitor.
        synchronized (taskTime) {
            //get
            if (getOrUpdate) {
                return this.taskTime[idx];
            }

            //update
            return this.taskTime[idx] = newValue;

        }
    }

    /**
     * 对任务的count point数据统计点进行控制访问
     *
     * @param accessMode <ul>
     *                   <li>0=get</li>
     *                   <li>1=set</li>
     *                   <li>2=addAndGet</li>
     *                   <li>3=reCalculate <b>!Special!</b></li>
     *                   </ul>
     */
    protected int __accessStatisticPoints(int accessMode, int idx, int newValue) {
        // Locks the array object itself, the same monitor used by getStatisticPoints and
        // setStatisticPoints.
        synchronized (this.statisticPoints) {
            switch (accessMode) {
                case 1: //update
                    statisticPoints[idx] = newValue;
                    return newValue;
                case 2: //updateAndGet
                    return statisticPoints[idx] += newValue;
                // Mode 3 ignores idx. It sums every slot except the total slot and stores the sum
                // as the new total. For example, [2, 3, 0, 9] with the total at index 3 becomes
                // [2, 3, 0, 5] and returns 5.
                case 3: //reCalculate
                    int cnt = 0;
                    for (int i = 0; i < statisticPoints.length; i++) {
                        if (i != STATISTIC_IDX_TOTAL) {
                            cnt += statisticPoints[i];
                        }
                    }
                    return statisticPoints[STATISTIC_IDX_TOTAL] = cnt;
                case 0: //get
                // Mode 0 and any unrecognized mode fall through to a plain read.
                default:
                    return statisticPoints[idx];
            }
        }
    }

    protected synchronized int __accessStatisticPoints(int idx) {
        // Mode 0 ignores the -1 value argument.
        return __accessStatisticPoints(0, idx, -1);
    }

    //------------------
    //get/reCalculate
    @JSONField(serialize = false)
    @JsonIgnore
    public int getTotalStatisticsCnt() {
        // Reads the stored total without recomputing it. It reflects only what
        // reCalculateTotalStatisticsCnt or setStatisticPoint last wrote there.
        return __accessStatisticPoints(STATISTIC_IDX_TOTAL);
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public int reCalculateTotalStatisticsCnt() {
        // The -1 index and value are ignored by mode 3.
        return __accessStatisticPoints(3, -1, -1);
    }

    //--------------
    //set
    @JSONField(serialize = false)
    @JsonIgnore
    public void setStatisticPoint(int idx, int newValue) {
        __accessStatisticPoints(1, idx, newValue);
    }

    public int updateStatisticPoint(int idx, int deltaValue) {
        // Adds deltaValue under the lock and returns the new value. A negative delta decreases the
        // count.
        return __accessStatisticPoints(2, idx, deltaValue);
    }

    public int increase(int idx) {
        return __accessStatisticPoints(2, idx, 1);
    }

    //-----------------------
    public int getStatisticPoint(int idx) {return __accessStatisticPoints(idx);}

    public int[] getStatisticPoints() {
        synchronized (statisticPoints) {
            return Arrays.copyOf(statisticPoints, statisticPoints.length);
        }
    }

    public void setStatisticPoints(int[] srcPoints) {
        // A null or empty source leaves the current values untouched. Otherwise the extra source
        // entries are dropped and missing ones stay 0. For example, a 2-element source into 4
        // slots gives [a, b, 0, 0].
        if (srcPoints == null || srcPoints.length == 0) {
            return;
        }

        synchronized (statisticPoints) {
            Arrays.fill(statisticPoints, 0);
            for (int i = 0; i < Math.min(srcPoints.length, statisticPoints.length); i++) {
                statisticPoints[i] = srcPoints[i];
            }
        }
    }


    /**
     * Returns a copy, so changing the result does not affect the stored times.
     */
    public long[] getTaskTime() {
        synchronized (taskTime) {
            return Arrays.copyOf(taskTime, taskTime.length);
        }
    }

    @JSONField(serialize = false)
    @JsonIgnore
    public long getTaskTime(TaskTimeTypeEnum timeType) {
        // Read mode ignores the -1L value argument.
        return __accessTaskTime(true, timeType.getCode(), -1L);
    }

    public long setTaskTime(TaskTimeTypeEnum timeType, long newValue) {
        // Returns the value just written.
        return __accessTaskTime(false, timeType.getCode(), newValue);
    }

    public void setTaskTime(long[] srcTaskTime) {
        // Same rules as setStatisticPoints: null or empty input is ignored, and otherwise the
        // array is zeroed and then the overlapping prefix is copied.
        if (srcTaskTime == null || srcTaskTime.length == 0) {
            return;
        }

        synchronized (this.taskTime) {
            Arrays.fill(this.taskTime, 0L);

            for (int i = 0; i < Math.min(srcTaskTime.length, taskTime.length); i++) {
                taskTime[i] = srcTaskTime[i];
            }
        }
    }
}
