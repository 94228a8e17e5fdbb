/*
 * Exposes QFilterUtil's static helpers publicly by subclassing it in the same package and
 * forwarding calls to it, and adds its own quoting of values for SQL literals.
 */
package kd.bos.orm.query;

public class FahQFilterUtilHelper extends QFilterUtil {


	public static boolean isNumber(Class<?> cls)
	{
		return QFilterUtil.isNumber(cls);
	}
	
	public static String toSqlValueString(Object value)
	{
		// A null value becomes the text "null". Each single quote is doubled, so it's becomes
		// it''s, and no surrounding quotes are added.
		String v = String.valueOf(value);
		v = v.replaceAll("'","''");
		return v;
	}

	public static String parametertoString(Object value)
	{
		return QFilterUtil.parametertoString(value);
	}
	
	public static QParameter getInQParameter(Object value) {
		return QFilterUtil.getInQParameter(value);
	}

	public static QParameter getInQParameter(Object value, boolean sqlWithParam) {
		return QFilterUtil.getInQParameter(value, sqlWithParam);
	}
	
	public static QParameter getInQParameter(Object[] params, boolean sqlWithParam) {
		return QFilterUtil.getInQParameter(params, sqlWithParam);
	}
	
	public static Object[] getWithoutDuplicateInValues(Object values)
	{
		return QFilterUtil.getWithoutDuplicateInValues(values);
	}

	public static int getValueSize(Object values)
	{
		return QFilterUtil.getValueSize(values);
	}
}
