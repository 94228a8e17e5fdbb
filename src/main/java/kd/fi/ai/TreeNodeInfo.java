/*
 * Serializable holder for a tree node's leaf flag, master-data id and parent id; each boxed field
 * may be null.
 */
package kd.fi.ai;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 树形基础资料节点：是否末级、主数据id及上级id
 */
@Getter
@Setter
public class TreeNodeInfo implements Serializable {
    private Boolean leaf;
    private Long masterid;
    private Long parentid;
}
