/*
 * Reverse lookup for one entity. Primary keys are collected into pkIdSet, and another class loads
 * their numbers and sets idNumberMap. After that, convertNumber returns the number for a key, or
 * null if none was loaded.
 */
package kd.fi.v2.fah.converters.basedata;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * id转换基础资料编码
 *
 */
public class BaseDataNumberConverter {

    @Getter
    private Set<Object> pkIdSet;

    @Getter
    private String entityName;

    @Setter
    private Map<Object, String> idNumberMap;


    public BaseDataNumberConverter(String entityName) {
        this.entityName = entityName;
        pkIdSet = new HashSet<>(IDConverterHelper.DEFAULT_CAPACITY);
    }

    public void collectPkId(Object pkId) {
        this.pkIdSet.add(pkId);
    }


    public String convertNumber(Object pkId) {
        return idNumberMap.get(pkId);
    }
}
