// Stand-in for the platform's interface kd.bos.form.IPageCache, written from this project's calls: a page's cache
// of text values by key.
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
