/*
 * Case-insensitive key/value store that backs both conversion contexts. Every key is lowercased
 * before use, so "Rate" and "rate" reach one entry. A null key is ignored by put and yields null
 * from get and remove, and each map access is synchronized on the container itself.
 */
package kd.fi.ai.convert.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Converter的属性容器
 */
public class ConverterPropertyContainer implements IConverterPropertyContainer{
	
	private Map map=null;
	public ConverterPropertyContainer(){
		map = new HashMap();
	}
	
	public void put(String key,Object o){
		if(null==key)
			return;
		
		synchronized (this) {
			map.put(key.toLowerCase(),o);
		}
	}
	public Object get(String key){
		if(null==key)
			return null;
		
		Object o=null;
		synchronized (this) {
			o=map.get(key.toLowerCase());
		}
		return o;
	}
	public Object remove(String key){
		if(null==key)
			return null;
		
		Object o=null;
		synchronized (this) {
			o=map.remove(key.toLowerCase());
		}
		return o;
	}
	public void clear(){
		synchronized (this) {
			map.clear();
		}
	}
	
	/**
	 * The iterator is obtained under the lock but walks the live key set after the lock is
	 * released; getAllValue does the same with the values.
	 */
	public Iterator getAllKey(){
		Iterator it;
		synchronized (this) {
			it=map.keySet().iterator();
		}
		return it;
	}
	public Iterator getAllValue(){
		Iterator it;
		synchronized (this) {
			it=map.values().iterator();
		}
		return it;
	}
}
