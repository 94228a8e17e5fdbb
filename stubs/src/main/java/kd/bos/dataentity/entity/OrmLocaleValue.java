// Stand-in for the platform's class kd.bos.dataentity.entity.OrmLocaleValue, written from this project's calls:
// the texts per language (by the language's name, "zh_CN") of a multi-language field of a stored object; as text, the
// current language's, else the default language's.
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class OrmLocaleValue extends HashMap<String, String> implements ILocaleValue<String>, ILocaleString {

    @Override
    public String getLocaleValue() {
        String value = get(Lang.get() == null ? Lang.defaultLang().name() : Lang.get().name());
        return value != null ? value : get(Lang.defaultLang().name());
    }

    @Override
    public String getLocaleValue_zh_CN() {
        return get(Lang.zh_CN.name());
    }

    @Override
    public String getLocaleValue_zh_TW() {
        return get(Lang.zh_TW.name());
    }

    @Override
    public String getLocaleValue_en() {
        return get(Lang.en_US.name());
    }

    @Override
    public String toString() {
        String value = getLocaleValue();
        return value == null ? "" : value;
    }
}
