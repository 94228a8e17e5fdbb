/*
 * Links validators into a singly linked chain; validate runs this node's check, stops at the first
 * non-null message, and otherwise hands the value to the next node.
 */
package kd.fi.v2.fah.validator;

/**
 * 校验器抽象类
 *
 */
public abstract class AbValidator<T> {


    private AbValidator next;

    /**
     * Appends at the tail by recursing down the links, so validators run in the order they were
     * added.
     */
    public void setNext(AbValidator next) {
        if (null == this.next) {
            this.next = next;
        } else {
            this.next.setNext(next);
        }
    }


    public String validate(T value) {
        if (null == value) {
            return null;
        }
        String msg = doValidate(value);
        if (null != msg) {
            return msg;
        }
        if (null == next) {
            return null;
        }
        return next.validate(value);
    }


    protected abstract String doValidate(T value);
}
