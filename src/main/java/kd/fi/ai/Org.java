/*
 * Serializable holder for an organization's id, name, number, short name and comment; Lombok
 * generates the accessors.
 */
package kd.fi.ai;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 组织
 */
@Getter
@Setter
public class Org implements Serializable {
    private Long id;
    private String name;
    private String number;
    private String simplename;
    private String fcomment;
}
