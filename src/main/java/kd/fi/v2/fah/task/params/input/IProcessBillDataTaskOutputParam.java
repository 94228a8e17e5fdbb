package kd.fi.v2.fah.task.params.input;

import java.io.Serializable;

import kd.fi.v2.fah.task.enums.FahTaskGrpTypeEnum;

/**
 * Serializable result of a bill-data task, exposing its request id and task group kind.
 */
public interface IProcessBillDataTaskOutputParam extends Serializable {

    long getRequestId();

    FahTaskGrpTypeEnum getTaskGrpType();

}
