/*
 * Base for converters that resolve codes to ids in two phases. collectNumber fills numberSet,
 * another class queries ids for that set and installs numberIDMap, and only after that may convert
 * or convertToList be called.
 */
package kd.fi.v2.fah.converters.basedata;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

public abstract class AbstractIDConverter implements IDConverter {
    @Getter(AccessLevel.PROTECTED)
    private Set<String> numberSet;
    @Setter(AccessLevel.PROTECTED)
    private Map<String, List<Object>> numberIDMap;

    public AbstractIDConverter() {
        this.numberSet = new HashSet<>(IDConverterHelper.DEFAULT_CAPACITY);
    }

    @Override
    public Object convert(String number) {
        List<Object> idList = numberIDMap.get(number);
        if (null == idList) {
            return null;
        }
        // A code can match several ids; convert returns the first one, or null when the code
        // matched none.
        return idList.get(0);
    }

    public List<Object> convertToList(String number) {
        return numberIDMap.get(number);
    }


    @Override
    public void collectNumber(String number) {
        this.numberSet.add(number);
    }
}
