/*
 * Serializable holder of a voucher source's id and number, with Lombok-generated getters and
 * setters.
 */
package kd.fi.ai;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 凭证来源
 */
@Getter
@Setter
public class VoucherSource implements Serializable {
    private String id;
    private String number;
}
