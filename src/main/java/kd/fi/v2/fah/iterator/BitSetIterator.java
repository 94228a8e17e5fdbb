/*
 * Walks a BitSet and returns one value for each set bit, or for each clear bit, in ascending
 * order. Each found position is divided by posMultiplier when that is above 1, then turned into
 * the returned value by the supplied function. The iterator keeps its place in currentPos,
 * starting at -1, and reset can point it at another BitSet and start again.
 */
package kd.fi.v2.fah.iterator;

import java.util.BitSet;
import java.util.Iterator;
import java.util.function.Function;

public class BitSetIterator<V> implements Iterator<V> {
    protected BitSet srcBitSet;
    /**
     * Raw bit index last returned, before any division; -1 before the first call to next.
     */
    protected int currentPos;
    protected boolean eof;
    protected boolean foundSetBit;
    protected int posMultiplier;
    protected transient boolean needMultiplierPosition;
    protected Function<Integer, V> getValueFromPosFunc;

    /**
     * reset sets posMultiplier to 1, so the multiplier and its flag must be assigned after it or
     * the given value would be lost.
     */
    public BitSetIterator(BitSet srcBitSet, boolean foundSetBit, int posMultiplier,
                          Function<Integer, V> getValueFromPosFunc) {
        reset(srcBitSet, foundSetBit);
        this.getValueFromPosFunc = getValueFromPosFunc;
        this.posMultiplier = posMultiplier;
        needMultiplierPosition = posMultiplier>1;
    }

    public BitSetIterator(BitSet srcBitSet, int posMultiplier, Function<Integer, V> getValueFromPosFunc) {
        this(srcBitSet, true, posMultiplier, getValueFromPosFunc);
    }

    public BitSetIterator(BitSet srcBitSet, boolean foundSetBit, Function<Integer, V> getValueFromPosFunc) {
        this(srcBitSet, foundSetBit, 1, getValueFromPosFunc);
    }

    public BitSetIterator(BitSet srcBitSet, Function<Integer, V> getValueFromPosFunc) {
        this(srcBitSet, true, 1, getValueFromPosFunc);
    }


    /**
     * Returns the scaled bit positions themselves as integers.
     */
    public static BitSetIterator<Integer> createIntPosBitSetIterator(BitSet srcBitSet, boolean foundSetBit, int posMultiplier) {
        return new BitSetIterator<Integer>(srcBitSet, foundSetBit, posMultiplier, (pos) -> {
            return pos;
        } );
    }

    public static BitSetIterator<Integer> createIntPosBitSetIterator(BitSet srcBitSet, boolean foundSetBit) {
        return new BitSetIterator<Integer>(srcBitSet, foundSetBit, (pos) -> {
            return pos;
        } );
    }

    /**
     * Throws IllegalArgumentException on a null BitSet and clears eof, so an iterator that hit the
     * end can be reused.
     */
    public void reset(BitSet srcBitSet, boolean foundSetBit, int posMultiplier) {
        this.srcBitSet = srcBitSet;
        if(srcBitSet==null) {
            throw new IllegalArgumentException("Source BitSet Cannot be null!");
        }
        this.eof = false;
        this.currentPos = -1;
        this.foundSetBit = foundSetBit;
        this.posMultiplier = posMultiplier;
        needMultiplierPosition = posMultiplier>1;
    }

    public void reset(BitSet srcBitSet, boolean foundSetBit) {
        reset(srcBitSet, foundSetBit, 1);
    }

    public void reset(BitSet srcBitSet, int posMultiplier) {
        reset(srcBitSet, true, posMultiplier);
    }


    @Override
    public boolean hasNext() {
        // With set bits, nextSetBit returns -1 once none remain. With clear bits, a clear bit only
        // counts if it lies below length(), the index after the highest set bit, so clear bits
        // past the last set bit are never returned.
        return (eof ? -1 : foundSetBit ? srcBitSet.nextSetBit(currentPos + 1) : srcBitSet.nextClearBit(currentPos + 1) < srcBitSet.length() ? 0 : -1)>=0;
    }

    @Override
    public V next() {
        if(hasNext()) {
            currentPos = foundSetBit ? srcBitSet.nextSetBit(currentPos + 1) : srcBitSet.nextClearBit(currentPos + 1);
            // For example, with posMultiplier 3, a bit at index 7 yields value 7/3 = 2, so bits 6,
            // 7 and 8 all map to 2.
            return getValueFromPosFunc.apply(needMultiplierPosition?(currentPos/posMultiplier):currentPos);
        }  else {
            // Once the end is reached, eof is set and every later hasNext returns false until
            // reset.
            eof = true;
            //No more element
            throw new IndexOutOfBoundsException("BitSet Iterator EOF");
        }
    }

    public int getCurrentPos() {
        // Scaled the same way next scales the value; -1 before the first next when the multiplier
        // is 1, and 0 when it is above 1, since -1/3 is 0 in integer division.
        return needMultiplierPosition?(currentPos/posMultiplier):currentPos;
    }

    public boolean isEof() {
        return eof;
    }

    public boolean isFoundSetBit() {
        return foundSetBit;
    }

    public int getPosMultiplier() {
        return posMultiplier;
    }

    public boolean isNeedMultiplierPosition() {
        return needMultiplierPosition;
    }

    public Function<Integer, V> getGetValueFromPosFunc() {
        return getValueFromPosFunc;
    }
    public void setEof(boolean eof) {
        this.eof = eof;
    }
}
