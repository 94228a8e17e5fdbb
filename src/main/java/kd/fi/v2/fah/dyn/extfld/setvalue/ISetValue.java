/*
 * Empty interface in the setvalue package; it declares no methods.
 */
package kd.fi.v2.fah.dyn.extfld.setvalue;

public interface ISetValue {
}
