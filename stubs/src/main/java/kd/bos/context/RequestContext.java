// Stand-in for the platform's kd.bos.context.RequestContext, written from this project's calls:
// a thread-local request context.
package kd.bos.context;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private RequestTimeoutContext requestTimeoutContext;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public RequestTimeoutContext getRequestTimeoutContext() {
        return requestTimeoutContext;
    }

    public void setRequestTimeoutContext(RequestTimeoutContext requestTimeoutContext) {
        this.requestTimeoutContext = requestTimeoutContext;
    }
}
