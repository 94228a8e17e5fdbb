// Stand-in for the platform's class kd.bos.zip.exception.ZipException, written from this project's calls:
// a failure reading or writing a zip file (zip4j's shape).
package kd.bos.zip.exception;

import java.io.IOException;

public class ZipException extends IOException {
    public ZipException(String message, Throwable cause) {
        super(message, cause);
    }
}
