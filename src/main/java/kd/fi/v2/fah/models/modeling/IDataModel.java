/*
 * Marker interface with no methods for implementers to provide.
 */
package kd.fi.v2.fah.models.modeling;

public interface IDataModel {
}
