/*
 * Serializable item mapping that adds only a serial version id to AbstractVchTplItemMap.
 */
package kd.fi.ai;

import java.io.Serializable;

/**
 * 会计分录模板核算项目映射设置对象
 *
 */
public class VchTplAcctItemMap extends AbstractVchTplItemMap implements Serializable {
	private static final long serialVersionUID = -8473276761269212791L;
	
}
