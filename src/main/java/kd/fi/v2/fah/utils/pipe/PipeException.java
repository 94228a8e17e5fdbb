/*
 * Unchecked exception that keeps a reference to the pipe it came from, readable through
 * getSrcPipe.
 */
package kd.fi.v2.fah.utils.pipe;

/**
 * <h1>当 管道 操作发生异常时抛出</h1>
 */
public class PipeException extends RuntimeException {

    /**
     * transient, so a deserialized exception returns null from getSrcPipe.
     */
    protected transient FahAsyncStreamPipe srcPipe;

    public PipeException(String message, FahAsyncStreamPipe srcPipe) {
        super(message);
        this.srcPipe = srcPipe;
    }

    public PipeException(String message, Throwable cause, FahAsyncStreamPipe srcPipe) {
        super(message, cause);
        this.srcPipe = srcPipe;
    }

    public PipeException(Throwable cause, FahAsyncStreamPipe srcPipe) {
        super(cause);
        this.srcPipe = srcPipe;
    }

    public FahAsyncStreamPipe getSrcPipe() {
        return srcPipe;
    }

}
