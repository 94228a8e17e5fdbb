/*
 * Tracks per-header state while event lines are produced: the header id, event number and bill id,
 * counts of total and failed lines, a flag for whether line status has been flushed to the
 * database, and a sequence for numbering lines.
 */
package kd.fi.v2.fah.event;

import java.util.concurrent.atomic.AtomicInteger;

public class EvtHeadInfo {
    private Long evtHeadId;
    private String evtNo;
    private Long billId;
    /**
     * Both counters start at 0 and only grow, by one per add call; there is no reset.
     */
    private int totalEvtLineCnt;
    private int errEvtLineCnt;
    private boolean evtLineStatusFlushDBFlag;

    /**
     * Starts at 0, so the first nextSeq returns 1, then 2, 3 and so on. incrementAndGet gives each
     * caller a distinct value.
     */
    private final AtomicInteger evtLineSeq = new AtomicInteger(0);

    public Long getEvtHeadId() {
        return evtHeadId;
    }

    public void setEvtHeadId(Long evtHeadId) {
        this.evtHeadId = evtHeadId;
    }

    public String getEvtNo() {
        return evtNo;
    }

    public void setEvtNo(String evtNo) {
        this.evtNo = evtNo;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public int getTotalEvtLineCnt() {
        return totalEvtLineCnt;
    }

    public void addTotalEvtLineCnt() {
        this.totalEvtLineCnt ++;
    }

    public int getErrEvtLineCnt() {

        return errEvtLineCnt;
    }

    public boolean isEvtLineStatusFlushDBFlag() {
        return evtLineStatusFlushDBFlag;
    }

    public void setEvtLineStatusFlushDBFlag(boolean evtLineStatusFlushDBFlag) {
        this.evtLineStatusFlushDBFlag = evtLineStatusFlushDBFlag;
    }

    public void addErrEvtLineCnt() {
        this.errEvtLineCnt ++;
    }

    public Integer nextSeq() {
        return evtLineSeq.incrementAndGet();
    }
}
