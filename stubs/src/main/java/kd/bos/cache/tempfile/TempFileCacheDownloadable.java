// Stand-in for the platform's interface kd.bos.cache.tempfile.TempFileCacheDownloadable, written from this project's
// calls: a temporary file's content, found by its config key and id.
package kd.bos.cache.tempfile;

import java.io.InputStream;

public interface TempFileCacheDownloadable {

    Content get(String configKey, String id);

    interface Content {
        InputStream getInputStream();
    }
}
