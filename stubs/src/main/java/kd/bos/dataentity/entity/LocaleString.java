// Stand-in for the platform's kd.bos.dataentity.entity.LocaleString, written from this project's calls:
// one text per locale; the plain constructor sets the current locale's text.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

public class LocaleString extends HashMap<String, String> implements Serializable {

    public LocaleString() {
    }

    public LocaleString(String value) {
        setLocaleValue(value);
    }

    public LocaleString(String locale, String value) {
        setItem(locale, value);
    }

    /** The current locale's text, else the text of the platform's default language (kd.bos.lang.Lang). */
    public String getLocaleValue() {
        String value = get(Locale.getDefault().toLanguageTag());
        return value != null ? value : get(kd.bos.lang.Lang.defaultLang().toString());
    }

    public void setLocaleValue(String value) {
        put(Locale.getDefault().toLanguageTag(), value);
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }

    public String getItem(String locale) {
        return get(locale);
    }

    public void setItem(String locale, String value) {
        put(locale, value);
    }

    public String getLocaleValue_zh_CN() {
        return get("zh-CN") != null ? get("zh-CN") : getLocaleValue();
    }
}
