/*
 * Integer source that hands out successive line numbers from a shared counter instead of its
 * constant.
 */
package kd.fi.v2.fah.dyn.extfld.getvalue;

import java.util.concurrent.atomic.AtomicInteger;

public class LineSeqGetValue extends ConstantGetValue<Integer> {
    private AtomicInteger lineSeq;

    public LineSeqGetValue(Integer constantValue) {
        super(constantValue);
    }

    public LineSeqGetValue() {
        super(null);
    }

    /**
     * Must be called before fetchValue, or fetchValue throws NullPointerException; with a counter
     * at 5, calls return 5, then 6.
     */
    public LineSeqGetValue fromLineSeq(AtomicInteger lineSeq) {
        this.lineSeq = lineSeq;
        return this;
    }

    @Override
    public Integer fetchValue() {
        return lineSeq.getAndIncrement();
    }
}
