// Stand-in for the platform's kd.bos.dataentity.entity.LocaleString, written from this project's calls:
// one text per locale; the plain constructor sets the current locale's text.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;

public class LocaleString extends HashMap<String, String> implements ILocaleString, Serializable {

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

    /** A language's text, held under its name ("zh_TW") or its tag ("zh-TW"). */
    private String item(String name) {
        return get(name) != null ? get(name) : get(name.replace('_', '-'));
    }

    public String getLocaleValue_zh_TW() {
        return item("zh_TW");
    }

    public String getLocaleValue_en() {
        return item("en_US");
    }

    public void setLocaleValue_zh_CN(String value) {
        setItem("zh_CN", value);
    }

    public void setLocaleValue_zh_TW(String value) {
        setItem("zh_TW", value);
    }

    public void setLocaleValue_en(String value) {
        setItem("en_US", value);
    }
}
