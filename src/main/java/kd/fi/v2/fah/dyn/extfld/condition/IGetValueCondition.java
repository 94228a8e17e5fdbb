/*
 * Empty marker interface that declares no methods.
 */
package kd.fi.v2.fah.dyn.extfld.condition;

public interface IGetValueCondition {
}
