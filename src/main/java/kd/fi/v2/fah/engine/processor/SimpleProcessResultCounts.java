/*
 * Holds a processor's result status together with a grid of counters indexed first by group and
 * then by the code of a ResultCountTypeEnum value. Overloads without a group index act on group 0,
 * and the add and increment methods return the counter's new value.
 */
package kd.fi.v2.fah.engine.processor;

import java.io.Serializable;

import kd.fi.v2.fah.engine.enums.ResultStatusEnum;
import kd.fi.v2.fah.serializer.ISupportDeepEqual;
import kd.fi.v2.fah.task.status.ResultCountTypeEnum;

public class SimpleProcessResultCounts
        implements ISupportDeepEqual, Serializable {

    protected ResultStatusEnum resultStatus;

    protected int[][] resultCnts;

    public SimpleProcessResultCounts(ResultStatusEnum resultStatus, int groupCnt) {
        this.resultStatus = resultStatus;
        this.resultCnts = ResultCountTypeEnum.getResultCountArray(groupCnt);
    }

    /**
     * Builds the counter grid with 4 groups.
     */
    public SimpleProcessResultCounts(ResultStatusEnum resultStatus) {
        this.resultStatus = resultStatus;
        this.resultCnts = ResultCountTypeEnum.getResultCountArray(4);
    }

    /**
     * Leaves the status null; the grid comes from ResultCountTypeEnum using groupCnt and
     * initValue.
     */
    public SimpleProcessResultCounts(int groupCnt, int initValue) {
        this.resultCnts = ResultCountTypeEnum.getResultCountArray(groupCnt, initValue);
    }

    public SimpleProcessResultCounts(int groupCnt) {
        this.resultCnts = ResultCountTypeEnum.getResultCountArray(groupCnt);
    }

    /**
     * Leaves both the status and the grid null, so counter methods fail until setResultCnts
     * supplies a grid.
     */
    public SimpleProcessResultCounts() {
    }

    public int getResultCnt(ResultCountTypeEnum countTypeEnum, int groupIndex) {
        return resultCnts[groupIndex][countTypeEnum.getCode()];
    }

    public int getResultCnt(ResultCountTypeEnum countTypeEnum) {
        return resultCnts[0][countTypeEnum.getCode()];
    }

    /**
     * A group index outside the grid throws ArrayIndexOutOfBoundsException.
     */
    public int setResultCnt(ResultCountTypeEnum countTypeEnum, int groupIndex, int newValue) {
        resultCnts[groupIndex][countTypeEnum.getCode()] = newValue;

        return newValue;
    }

    public int setResultCnt(ResultCountTypeEnum countTypeEnum, int newValue) {
        return setResultCnt(countTypeEnum, 0, newValue);
    }

    public int addResultCnt(ResultCountTypeEnum countTypeEnum, int groupIndex, int addValue) {
        return resultCnts[groupIndex][countTypeEnum.getCode()] += addValue;
    }

    public int addResultCnt(ResultCountTypeEnum countTypeEnum, int newValue) {
        return addResultCnt(countTypeEnum, 0, newValue);
    }

    public int incrementResultCnt(ResultCountTypeEnum countTypeEnum, int groupIndex) {
        return ++resultCnts[groupIndex][countTypeEnum.getCode()];
    }

    public int incrementResultCnt(ResultCountTypeEnum countTypeEnum) {
        return incrementResultCnt(countTypeEnum, 0);
    }

    public ResultStatusEnum getResultStatus() {
        return resultStatus;
    }

    /**
     * Returns this so a caller can set the status and return the object in one statement, as the
     * base processor's process method does.
     */
    public SimpleProcessResultCounts setResultStatus(ResultStatusEnum resultStatus) {
        this.resultStatus = resultStatus;

        return this;
    }

    /**
     * Returns the grid itself, so changes made through it show up in later getResultCnt calls.
     */
    public int[][] getResultCnts() {
        return resultCnts;
    }

    public void setResultCnts(int[][] resultCnts) {
        this.resultCnts = resultCnts;
    }

}
