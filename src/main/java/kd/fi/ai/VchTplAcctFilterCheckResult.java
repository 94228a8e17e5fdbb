/*
 * Result of an account filter check; it counts as passed unless pass is set to false.
 */
package kd.fi.ai;

import lombok.Getter;
import lombok.Setter;

/**
 * 科目过滤条件检查结果：默认通过
 */
@Getter
@Setter
public class VchTplAcctFilterCheckResult {
    private boolean pass = true;
    private String message;
}
