/*
 * Keeps one process-wide map from a class object to a single shared DAO instance, filled with two
 * instances when the class loads; getInstance returns what addInstance last stored under that
 * exact key, or null if none.
 */
package kd.fi.v2.fah.dao;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.fi.v2.fah.dao.event.FahBizDimComDao;
import kd.fi.v2.fah.dao.flex.MappingValueDao;
import kd.fi.v2.fah.dao.flex.MappingValueDaoImpl;

public class DaoFactory {

    private static final Map<Class<?>,  Object> daoMap = new ConcurrentHashMap<>(8);

    static {
      addInstance(MappingValueDao.class, new MappingValueDaoImpl());
      addInstance(FahBizDimComDao.class, new FahBizDimComDao());
    }

    public static <T> T getInstance(Class<T> daoClazz) {
        // The cast is unchecked, and only the exact registered class object finds an entry, so a
        // lookup by a subtype or supertype returns null.
        return (T) daoMap.get(daoClazz);
    }

    public static <T> void addInstance(Class<T> daoClazz, T instance) {
        daoMap.put(daoClazz, instance);
    }
}
