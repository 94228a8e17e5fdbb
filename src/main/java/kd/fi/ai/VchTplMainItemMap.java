/*
 * Concrete AbstractVchTplItemMap subclass that adds nothing beyond its own serialization version.
 */
package kd.fi.ai;

import java.io.Serializable;

public class VchTplMainItemMap extends AbstractVchTplItemMap implements Serializable
{
	private static final long serialVersionUID = -8473276761269212791L;

}
