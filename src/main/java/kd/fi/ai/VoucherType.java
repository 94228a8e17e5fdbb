/*
 * Serializable holder of a voucher type's id, name, number and orgid, with Lombok-generated
 * getters and setters.
 */
package kd.fi.ai;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 凭证类型
 */
@Getter
@Setter
public class VoucherType implements Serializable {
    private Long id;
    private String name;
    private String number;
    /**
     * Primitive, so it reads 0 when never set, whereas the boxed Long id stays null.
     */
    private long orgid;
}
