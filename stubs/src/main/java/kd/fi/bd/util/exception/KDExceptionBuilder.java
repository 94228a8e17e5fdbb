// Stand-in for the vendor module's class kd.fi.bd.util.exception.KDExceptionBuilder, written from this project's
// calls: builds the platform's business exception with the message and its cause.
package kd.fi.bd.util.exception;

import kd.bos.exception.ErrorCode;
import kd.bos.exception.KDBizException;

public class KDExceptionBuilder {

    public static KDBizException buildKDBizException(String message, Throwable cause) {
        return new KDBizException(cause, new ErrorCode("", message));
    }
}
