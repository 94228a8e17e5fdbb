/*
 * Unchecked exception for journal voucher-making that carries, beside the message, the ids of the
 * entries that failed, a book id, a template id and a free-form stack object, so a caller can
 * report which records went wrong. The four- and five-argument constructors set all of these and
 * also copy the message into the separate massage field. The shorter billids constructors delegate
 * to them with nulls. The no-argument, String, Throwable and String-with-Throwable constructors
 * leave billids as an empty array and massage as null. getStackTraceMessage renders the whole
 * trace as text.
 */
package kd.fi.ai.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Title: 日记账制证异常
 * Description: 日记账制证异常
 */
public class DapException extends RuntimeException {
    private static final long serialVersionUID = 6886071520913972396L;

    //异常的分录ID
    private Object[] billids = new Object[0];
    //异常描述
    private String massage = null;

    //账簿模板中得到账簿id
    private Object bookid = null;
    private Object templateid = null;

    /**
     * Held only through its getter and setter, apart from the Throwable's own stack trace.
     */
    private Object exceptionstack = null;


    public DapException() {
    }

    public Object[] getBillids() {
        return this.billids;
    }

    public void setBillids(Object[] billids) {
        this.billids = billids;
    }

    public String getMassage() {
        return this.massage;
    }

    public void setMassage(String massage) {
        this.massage = massage;
    }

    public Object getBookid() {
        return bookid;
    }

    public void setBookid(Object bookid) {
        this.bookid = bookid;
    }

    public Object getTemplateid() {
        return templateid;
    }

    public void setTemplateid(Object templateid) {
        this.templateid = templateid;
    }

    public DapException(String message) {
        super(message);
    }


    public DapException(String message, Throwable cause) {
        super(message, cause);
    }


    public DapException(Throwable cause) {
        super(cause);
    }

    public DapException(String message, Object[] billids, Throwable cause) {
        this(message, billids, null, null, cause);
    }

    public DapException(String message, Object[] billids, Object templateid, Throwable cause) {
        this(message, billids, null, templateid, cause);
    }

    public DapException(String message, Object[] billids, Object bookid, Object templateid, Throwable cause) {
        super(message, cause);
        this.billids = billids;
        this.bookid = bookid;
        this.templateid = templateid;
        this.massage = message;
    }

    public DapException(String message, Object[] billids) {
        this(message, billids, null, null);
    }

    public DapException(String message, Object[] billids, Object templateid) {
        this(message, billids, null, templateid);
    }

    public DapException(String message, Object[] billids, Object bookid, Object templateid) {
        super(message);
        this.billids = billids;
        this.bookid = bookid;
        this.templateid = templateid;
        this.massage = message;
    }

    /**
     * Prints this exception's trace, with its cause chain, into an in-memory writer; flush ensures
     * the PrintWriter has pushed everything into the StringWriter before it is read.
     */
    public String getStackTraceMessage() {
        StringWriter sw = new StringWriter();
        PrintWriter writer = new PrintWriter(sw);
        this.printStackTrace(writer);
        writer.flush();
        return sw.toString();
    }

    public Object getExceptionstack() {
        return exceptionstack;
    }

    public void setExceptionstack(Object exceptionstack) {
        this.exceptionstack = exceptionstack;
    }
}
