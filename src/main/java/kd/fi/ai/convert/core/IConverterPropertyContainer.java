/*
 * Property-store contract that both conversion contexts extend, so converters can read and write
 * shared values.
 */
package kd.fi.ai.convert.core;

import java.util.Iterator;

public interface IConverterPropertyContainer {
    public void put(String key,Object o);
    public Object remove(String key);
    public void clear();
    public Object get(String key);
    public Iterator getAllKey();
    public Iterator getAllValue();
}
