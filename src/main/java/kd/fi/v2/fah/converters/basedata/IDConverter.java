/*
 * Contract for two-phase lookup: collect codes first, convert them to ids later.
 */
package kd.fi.v2.fah.converters.basedata;

public interface IDConverter {
    Object convert(String number);

    void collectNumber(String number);
}
