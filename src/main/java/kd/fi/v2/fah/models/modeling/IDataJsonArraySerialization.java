/*
 * Serializable contract that exposes a model's data as a plain Object array.
 */
package kd.fi.v2.fah.models.modeling;

import java.io.Serializable;

public interface IDataJsonArraySerialization extends Serializable {


    Object[] getV();

    void setV(Object[] value);
}
