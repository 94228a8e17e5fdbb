/*
 * Describes where a date comes from: sourcetype is fix or exp, and exp holds either a fixed code
 * such as newdate or lastdate or a formula, while the inherited formula items can carry per-row
 * field formulas. Static helpers return localized labels for the system date and the first and
 * last day of the period, and the current time shifted to the user's time zone.
 */
package kd.fi.ai;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.formula.FormulaEngine;
import kd.bos.servicehelper.TimeServiceHelper;

public class VchExpireDate extends VchFormulaFilterset {

	public static final String FIX = "fix";
	public static final String EXP = "exp";

	public static final String NEW_DATE = "newdate";
	public static final String LAST_DATE = "lastdate";
	public static final String DAP_NEWDATE="Dapfield_newdate";
	public static final String DAP_LASTDATE="Dapfield_lastdate";
	public static final String DAP_FIRSTDATE="Dapfield_firstdate";
	/**
	 * fix = 固定日期，exp = 取值公式
	 */
	private String sourcetype;

	@SimplePropertyAttribute
	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	@Deprecated
	private Date constDate = null;

	@Deprecated
	@SimplePropertyAttribute(isPrimaryKey = true)
	public Date getConstDate() {
		return constDate;
	}

	@Deprecated
	public void setConstDate(Date constDate) {
		this.constDate = constDate;
	}

	@Deprecated
	private String dateName = "";

	@Deprecated
	@SimplePropertyAttribute
	public String getDateName() {
		return dateName;
	}

	@Deprecated
	public void setDateName(String dateName) {
		this.dateName = dateName;
	}

	private String exp = "";

	@SimplePropertyAttribute
	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	@Deprecated
	public boolean ifFix() {
		return FIX.equals(sourcetype);
	}

	/**
	 * For example, sourcetype fix with exp newdate makes this true, while sourcetype exp with exp
	 * newdate makes both this and ifLastDate false.
	 */
	public boolean ifNewDate() {
		return ifFix() && NEW_DATE.equals(exp);
	}

	public boolean ifLastDate() {
		return ifFix() && LAST_DATE.equals(exp);
	}

	public static String newDateAlias() {
		return ResManager.loadKDString("系统日期", "VchExpireDate_0", "fi-ai-common");
	}

	public static String lastDateAlias() {
		return ResManager.loadKDString("当期最后一天", "VchExpireDate_1", "fi-ai-common");
	}

	public static String firstDateAlias() {
		return ResManager.loadKDString("当期第一天", "VchExpireDate_2", "fi-ai-common");
	}

	public static Date getNowByUserTimeZone() {
		Date now = new Date();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		sdf.setTimeZone(TimeServiceHelper.getUserTimeZone().getTimeZone());

		try {
			// The second formatter parses in the JVM default zone, so the result shows the user's
			// wall-clock time: with the user zone eight hours ahead, 00:00 becomes 08:00. The
			// pattern drops milliseconds, and on ParseException the unshifted time is returned.
			now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdf.format(now));
		} catch (ParseException e) {

		}

		return now;
	}

	@Override
	@JsonIgnore
	public String getDescriptionString() {

		String desc = super.getDescriptionString();
		// When the inherited description is empty, the deprecated dateName is used instead.
		if(StringUtils.isEmpty(desc)) {
			desc = dateName;
		}

		return desc;
	}

	@JsonIgnore
	public String getSingleField() {
		// Returns the expression only when there is exactly one row and its non-empty,
		// non-constant field formula is one bare variable; otherwise it returns an empty string.
		if(getItems().size() == 1) {
			VchFormulaFilterSetRow item0 = (VchFormulaFilterSetRow) getItems().get(0);
			VchTplExpression fieldExp = item0.getFieldExp();
			String expr = fieldExp.getExpression();
			if(!isConst(expr) && StringUtils.isNotEmpty(expr)) {
				String[] vars = FormulaEngine.extractVariables(expr);
				// For example, " billdate " yields one variable equal to the trimmed text, so it
				// is returned untrimmed, while "billdate+1" fails the equality and gives an empty
				// string.
				if(vars != null && vars.length == 1 && expr.trim().equals(vars[0])) {
					return expr;
				}
			}
		}

		return "";
	}

	@JsonIgnore
	private boolean isConst(String expr) {
		if(StringUtils.isNotEmpty(expr)) {
			String exp = expr.trim();
			if(DAP_NEWDATE.equals(exp) || DAP_FIRSTDATE.equals(exp) || DAP_LASTDATE.equals(exp)) {
				return true;
			}
		}
		return false;
	}

	public VchExpireDate() {

	}
}
