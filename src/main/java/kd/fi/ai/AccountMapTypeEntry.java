/*
 * Holds one row of an account mapping table: the mapped field values, a sort position and the
 * target account id.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.ThreeTuple;
import lombok.Getter;
import lombok.Setter;

/**
 * 科目映射表分录：各映射字段的取值（基础资料主数据id、是否末级、长编码）、排序号及对应科目
 */
@Getter
@Setter
public class AccountMapTypeEntry implements Serializable {
    /**
     * Keyed by mapped field name; each triple holds the master-data id, a leaf flag and the long
     * number, in that order.
     */
    private final Map<String, ThreeTuple<Object, Boolean, String>> mapData = new HashMap<>();
    private int sortIndex;
    private long accountid;
}
