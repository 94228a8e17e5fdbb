/*
 * Holds one item setting keyed by suppcfitemId, with its number, name and a filter expression;
 * plain properties with no logic.
 */
package kd.fi.ai;

import java.io.Serializable;

import kd.bos.dataentity.entity.ComplexPropertyAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

public class VchTplSuppcfitem implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as a new VchTplExpression, so its type is the Formula default, not the Condition type
	 * that VchTplEntry gives its data scope.
	 */
	private VchTplExpression filterSet = new VchTplExpression();
	private long suppcfitemId;
	private String suppcfitemNumber;
	/**
	 * The name defaults to an empty string while the number starts null, so callers reading the
	 * number must allow for null.
	 */
	private String suppcfitemName = "";

	@ComplexPropertyAttribute
	public VchTplExpression getFilterSet()
	{
		return filterSet;
	}

	public void setFilterSet(VchTplExpression filterSet)
	{
		this.filterSet = filterSet;
	}

	@SimplePropertyAttribute(isPrimaryKey = true)
	public long getSuppcfitemId()
	{
		return suppcfitemId;
	}

	public void setSuppcfitemId(long suppcfitemId)
	{
		this.suppcfitemId = suppcfitemId;
	}

	@SimplePropertyAttribute
	public String getSuppcfitemNumber()
	{
		return suppcfitemNumber;
	}

	public void setSuppcfitemNumber(String suppcfitemNumber)
	{
		this.suppcfitemNumber = suppcfitemNumber;
	}

	@SimplePropertyAttribute
	public String getSuppcfitemName()
	{
		return suppcfitemName;
	}

	public void setSuppcfitemName(String suppcfitemName)
	{
		this.suppcfitemName = suppcfitemName;
	}
}
