// Stand-in for the platform's class kd.bos.dataentity.exception.ORMDesignException, written from this project's calls.
package kd.bos.dataentity.exception;

public class ORMDesignException extends RuntimeException {

    private final String code;

    public ORMDesignException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
