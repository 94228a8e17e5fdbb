package kd.fi.v2.fah.event.line;

import java.math.BigDecimal;

import lombok.Getter;
import lombok.Setter;

/**
 * 事件分录行错误信息（t_fah_eventlines_err 的一行）
 */
@Getter
@Setter
public class EventLineError {
    /** 事件ID */
    private Long eventId;
    /** 分录行ID */
    private Long lineId;
    /** 事件序号 */
    private Integer seq;
    /** 分录行序号 */
    private Integer lineSeq;
    /** 分录行类型 */
    private Long lineType;
    /** 金额 */
    private BigDecimal amount;
    /** 错误信息 */
    private String msg;
}
