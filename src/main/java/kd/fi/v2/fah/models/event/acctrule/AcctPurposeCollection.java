package kd.fi.v2.fah.models.event.acctrule;

import java.io.Serializable;

import kd.fi.v2.fah.models.modeling.base.BaseModelCollection;

/**
 * 分录用途集合：同一用途下的分录模板
 */
public class AcctPurposeCollection extends BaseModelCollection<Integer, AcctInfo> implements Serializable {
}
