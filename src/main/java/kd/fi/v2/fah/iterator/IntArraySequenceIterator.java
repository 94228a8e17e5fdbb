/*
 * Walks every combination of members across an ordered list of steps, like an odometer. The last
 * step turns fastest, and when it runs out the nearest earlier step with members left moves on
 * while all later steps go back to their first member. Every step writes its current member into
 * one shared row array, which next returns, so the same array instance comes back on each call and
 * callers must copy it to keep a row. Helper methods report total combinations and choose batch
 * sizes that line up with the step sizes.
 */
package kd.fi.v2.fah.iterator;

import java.io.Serializable;
import java.util.Iterator;

public class IntArraySequenceIterator implements Iterator<Object[]>, Serializable {
    private static final long serialVersionUID = -3221594884552500253L;
    protected int lastStepPos;
    protected IntArraySequenceIteratorBuilder.MemberStep[] stepItems;
    protected Object[] currentRowValues;

    protected IntArraySequenceIterator() {
    }

    public IntArraySequenceIterator(IntArraySequenceIteratorBuilder.MemberStep[] stepItems, Object[] outputRowValues) {
        this.stepItems = stepItems;
        // A null step array gives lastStepPos -1, so getMemberStepCnt reports 0.
        this.lastStepPos = stepItems==null?-1:(stepItems.length - 1);
        this.currentRowValues = outputRowValues;
    }

    public IntArraySequenceIterator(IntArraySequenceIterator srcIterator) {
        int stepCnt=0;
        if(srcIterator.stepItems!=null&&(stepCnt=srcIterator.stepItems.length)>0) {
            // The row array is cloned, or made fresh if absent, so the copy and the source never
            // write into each other's rows.
            this.currentRowValues = srcIterator.currentRowValues != null ? srcIterator.currentRowValues.clone() : new Object[stepCnt];
            this.stepItems = new IntArraySequenceIteratorBuilder.MemberStep[stepCnt];
            //Initialize the row value and step item array
            for(int i=0; i<stepCnt; i++) {
                this.stepItems[i]  = srcIterator.stepItems[i].copy();
            }
            //Reattach the row value array to member step to ensure they can update the each other correctly
            for(int i=0; i<stepCnt; i++) {
                // Each copied step must point at the new row array, or it would keep writing into
                // the source iterator's row.
                this.stepItems[i].setResultArray(this.currentRowValues);
            }
            this.lastStepPos = stepCnt-1;
        } else {
            this.stepItems = new IntArraySequenceIteratorBuilder.MemberStep[0];
            this.lastStepPos = -1;
        }
    }

    @Override
    public boolean hasNext() {
        // True while any step has a member left, since next can then advance that step and reset
        // the ones after it.
        if(stepItems!=null) {
            for(IntArraySequenceIteratorBuilder.MemberStep step : stepItems) {
                if(step!=null&&step.hasNext()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sets each step from startPos on back to its first member, so its value is already in the row
     * before the earlier step's new value is returned.
     */
    protected void resetMemberSteps(int startPos) {
        for(int i=startPos; i<stepItems.length; i++) {
            if(stepItems[i]!=null) {
                 stepItems[i].reset();
                 stepItems[i].next();
            }
        }
    }

    public int getMemberStepCnt()
    {
        return lastStepPos+1;
    }

    public int getMemberStepSize(int index)
    {
        // Returns -1 for an index out of range and 0 for an empty slot.
        if (index>=0&&index<stepItems.length)
        {
            return stepItems[index] != null?stepItems[index]
                    .getMemberCnt():0;
        }
        else return -1;
    }

    public long getTotalStepCnt()
    {
        if (lastStepPos >= 0&&stepItems!=null) {
            // Product of member counts; steps that are null or have no members are skipped rather
            // than making the product 0. For example, counts 2, 3 and 4 give 24.
            long totalCnt = 1;
            for(IntArraySequenceIteratorBuilder.MemberStep step : stepItems) {
                if(step!=null&&step.getMemberCnt()>0) {
                    totalCnt *= step.getMemberCnt();
                }
            }
            return totalCnt;
        }
        return 0;
    }


    /**
     * Finds a batch size of at least the requested size that covers whole cycles of the later
     * steps. Walking from the last step back, it multiplies the block size by each step's count
     * until a step's count would reach the target. It then adds whole blocks until the target is
     * met and the number of blocks divides that step's count. For counts [4, 5] and a target of 7,
     * the block becomes 5, then two blocks give 10, and 4 % 2 == 0, so 10 is returned.
     */
    public int calculateBatchSize(int orginalBatchSize) {
        if(orginalBatchSize>0&&stepItems!=null&&stepItems.length>0) {
            if(stepItems.length==1) {
                // With one step, the batch is the target, capped at that step's count.
                return Math.min(orginalBatchSize, stepItems[0].getMemberCnt());
            } else {
                int currentBatchSize = 1;
                int resultBatchSize = 0;
                int memberCnt;
                int idx = stepItems.length -1;
                do {
                    if(currentBatchSize*(memberCnt = stepItems[idx].getMemberCnt())>=orginalBatchSize) {
                        //Calculate the new step size;
                        for(int i=0; i<memberCnt; i++) {
                            // When i reaches memberCnt-1 the count always divides evenly and the
                            // sum is at least the target, so this loop always returns before it
                            // ends.
                            if((resultBatchSize=resultBatchSize+currentBatchSize)>=orginalBatchSize) {
                                if(memberCnt%(i+1)==0) {
                                    return resultBatchSize;
                                }
                            }
                        }
                    } else {
                        currentBatchSize = currentBatchSize*memberCnt;
                    }
                } while (--idx>=0);
                // Reached only when even the product of all counts is below the target, for
                // example counts [4, 5] with a target of 100 gives 20.
                return currentBatchSize;
            }
        }
        return 0;
    }

    @Override
    public Object[] next() {
        // Scans from the last step back to the first one that can still move; earlier steps keep
        // their values.
        for (int stepIndex = lastStepPos; stepIndex>=0; stepIndex--) {
            if (stepItems[stepIndex]==null) continue;
            if (stepItems[stepIndex].hasNext()) {
                stepItems[stepIndex].next();
                if(stepIndex<lastStepPos) {
                    resetMemberSteps(stepIndex+1);
                }
                return this.currentRowValues;
            }
        }
        // Thrown when no step has a member left.
        throw new IndexOutOfBoundsException();
    }

    public IntArraySequenceIteratorBuilder.MemberStep[] getStepItems() {
        return stepItems;
    }

    public Object[] getCurrentRowValues() {
        return currentRowValues;
    }

    public void reset() {
        if (stepItems == null || stepItems.length == 0) {
            return;
        }
        // Steps before the last are moved to their first member. The last step is only reset, so
        // the first call to next moves it onto its first member and returns the first full row.
        for(int i = 0; i<stepItems.length-1; i++) {
            stepItems[i].reset();
            stepItems[i].next();
        }
        stepItems[stepItems.length-1].reset();
    }
}
