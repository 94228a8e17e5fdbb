// Stand-in for the platform's kd.bos.context.RequestContext, written from this project's calls:
// a thread-local request context.
package kd.bos.context;

import kd.bos.lang.Lang;

public class RequestContext {
    private static final ThreadLocal<RequestContext> CURRENT = ThreadLocal.withInitial(RequestContext::new);

    private RequestTimeoutContext requestTimeoutContext;

    public static RequestContext get() {
        return CURRENT.get();
    }

    public static RequestContext getOrCreate() {
        return CURRENT.get();
    }

    public RequestTimeoutContext getRequestTimeoutContext() {
        return requestTimeoutContext;
    }

    public void setRequestTimeoutContext(RequestTimeoutContext requestTimeoutContext) {
        this.requestTimeoutContext = requestTimeoutContext;
    }

    /**
     * Every context in this stub starts with these fixed account, user, organization and language
     * values, whereas on the platform they come from the logged-in request; tests that need others
     * must set them through the setters.
     */
    private String accountId = "acct";
    private long currUserId = 1L;
    private long orgId = 1L;
    private Lang lang = Lang.zh_CN;

    public String getAccountId() {
        return accountId;
    }

    /** The tenant: one per account in the stand-in. */
    public String getTenantId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public Lang getLang() {
        return lang;
    }

    public void setLang(Lang lang) {
        this.lang = lang;
    }

    private String traceId = Long.toHexString(System.nanoTime());
    private String client = "web";
    private String loginIP = "";

    /** Copies the given context into a new one and makes the copy the current thread's context (a task's thread). */
    public static RequestContext copyAndSet(RequestContext src) {
        RequestContext copy = new RequestContext();
        copy.requestTimeoutContext = src.requestTimeoutContext;
        copy.accountId = src.accountId;
        copy.currUserId = src.currUserId;
        copy.orgId = src.orgId;
        copy.lang = src.lang;
        copy.traceId = src.traceId;
        copy.client = src.client;
        copy.loginIP = src.loginIP;
        CURRENT.set(copy);
        return copy;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getClient() {
        return client;
    }

    public String getLoginIP() {
        return loginIP;
    }
}
