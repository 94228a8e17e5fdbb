/*
 * Returns the current request's user id parsed as a long.
 */
package kd.fi.ai.util;

import kd.bos.context.RequestContext;

public class ContextUtil {

	public static long getUserId() {
		return Long.parseLong(RequestContext.get().getUserId());
	}

}
