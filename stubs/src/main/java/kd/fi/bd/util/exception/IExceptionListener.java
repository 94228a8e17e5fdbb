// Stand-in for the vendor module's interface kd.fi.bd.util.exception.IExceptionListener, written from this project's
// calls: told of an error that a worker caught.
package kd.fi.bd.util.exception;

public interface IExceptionListener {

    void onError(Throwable ex);
}
