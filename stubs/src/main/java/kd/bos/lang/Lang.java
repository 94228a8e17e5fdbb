// Stand-in for the platform's enum kd.bos.lang.Lang, written from this project's calls: the languages; the current one
// is the request context's.
package kd.bos.lang;

public enum Lang {
    zh_CN, en_US, zh_TW;

    public static Lang get() {
        return kd.bos.context.RequestContext.get().getLang();
    }

    public java.util.Locale getLocale() {
        return java.util.Locale.forLanguageTag(name().replace('_', '-'));
    }

    public static Lang defaultLang() {
        return zh_CN;
    }
}
