/*
 * Serializable holder for one accounting period: id, name, number, period number within the year,
 * year, quarter, begin and end dates, and period type id.
 */
package kd.fi.ai;

import java.io.Serializable;
import java.util.Date;

import lombok.Getter;
import lombok.Setter;

/**
 * 会计期间
 */
@Getter
@Setter
public class Period implements Serializable {
    private Long id;
    private String name;
    private String number;
    private int periodnumber;
    private int periodyear;
    private int periodquarter;
    private Date begindate;
    private Date enddate;
    private long periodtypeid;
}
