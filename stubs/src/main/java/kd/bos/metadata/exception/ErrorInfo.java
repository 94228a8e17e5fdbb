// Stand-in for the platform's class kd.bos.metadata.exception.ErrorInfo, written from this project's calls.
package kd.bos.metadata.exception;

public class ErrorInfo {
    private final String error;

    public ErrorInfo(String error) {
        this.error = error;
    }

    public String getError() {
        return error;
    }
}
