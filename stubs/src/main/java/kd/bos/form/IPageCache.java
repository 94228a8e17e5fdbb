// Stand-in for the platform's interface kd.bos.form.IPageCache, written from this project's calls:
// texts a form page keeps between its events.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}
