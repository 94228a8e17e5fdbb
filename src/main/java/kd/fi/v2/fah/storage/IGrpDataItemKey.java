/*
 * Marks items whose key is an Object array of values.
 */
package kd.fi.v2.fah.storage;

public interface IGrpDataItemKey extends IDataItemKey<Object[]> {

}
