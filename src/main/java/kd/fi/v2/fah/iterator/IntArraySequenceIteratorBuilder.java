/*
 * Builds an iterator over rows of per-position values, with one step per output position. A step
 * is a fixed value, an ascending or descending integer range, or a candidate array. Callers
 * register steps with the add/set methods, either appending in order or placing one at an explicit
 * index, and then call build(). build() copies each non-fixed step, binds every copy to one shared
 * result array, pre-writes the first values of the outer steps and hands the copies to
 * IntArraySequenceIterator. Fixed values are written into that array once. build() does not clear
 * the registered steps, so reset() is needed before the builder is reused.
 */
package kd.fi.v2.fah.iterator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * <h1>IteratorBuilder类，用于将一组模板维度成员的取值构造成对应排列组合的迭代器</h1>
 * <p>
 * 每个位置的取值由一个 Step 表示：固定值（{@link SingleValueStep}）、正向或反向的整数范围（{@link ForwardRangeStep}、{@link BackwardRangeStep}）
 * 或者一组候选值（{@link ArrayStep}）。所有 Step 共享同一个结果数组，迭代时按行返回该数组。
 * </p>
 */
public class IntArraySequenceIteratorBuilder {

    /**
     * Step list indexed by list position; entries stay null where setStep padded a gap, and
     * build() skips them, which leaves that result slot null.
     */
    private List<MemberStep> _stepItems;

    /**
     * Single shared instance returned by build() whenever no steps are registered.
     */
    public static final IntArraySequenceIterator EMPTY_Iterator = new EmptyIntArraySequenceIterator();

    public IntArraySequenceIteratorBuilder() {
        clear();
    }

    public IntArraySequenceIteratorBuilder(int itemCnt) {
        // itemCnt only presizes the list; no steps or slots are created.
        _stepItems = new ArrayList<MemberStep>(itemCnt);
    }

    /**
     * Empties the step list so the same builder can describe a new sequence.
     */
    public final void reset() {
        if (_stepItems != null) {
            _stepItems.clear();
        }
    }

    private void clear() {
        _stepItems = new ArrayList<MemberStep>();
    }

    /**
     * Pads with nulls so the step lands at list position index; for example, index 3 on an empty
     * list adds four nulls and then replaces the last one. An existing step at that index is
     * overwritten.
     */
    private void setStep(int index, MemberStep step) {
        while (_stepItems.size() <= index) {
            _stepItems.add(null);
        }
        _stepItems.set(index, step);
    }

    /**
     * Appends at the next list slot without comparing index to that slot; index is only the write
     * position in the result array.
     */
    public IntArraySequenceIteratorBuilder addFixedValue(int index, Object value) {
        _stepItems.add(new SingleValueStep(index, value));
        return this;
    }

    public IntArraySequenceIteratorBuilder setFixedValue(int index, Object value) {
        setStep(index, new SingleValueStep(index, value));
        return this;
    }

    /**
     * Equal bounds collapse to a fixed Integer value; inverted bounds make the step constructor
     * throw IllegalArgumentException (start > end for forward, start < end for backward).
     */
    public IntArraySequenceIteratorBuilder setRangeValue(int index, int start, int end, boolean forward) {
        if(end == start) {
            setFixedValue(index, start);
        } else if(forward) {
            setStep(index, new ForwardRangeStep(index, start, end));
        } else {
            setStep(index, new BackwardRangeStep(index, start, end));
        }
        return this;
    }

    /**
     * Uses the current list size as the write position, so the list position and the result slot
     * coincide.
     */
    public IntArraySequenceIteratorBuilder addRangeValue(int start, int end, boolean forward) {
        if(end == start) {
            addFixedValue(_stepItems.size(), start);
        } else if(forward) {
            _stepItems.add(new ForwardRangeStep(_stepItems.size(), start, end));
        } else {
            _stepItems.add(new BackwardRangeStep(_stepItems.size(), start, end));
        }
        return this;
    }

    /**
     * A one-element array collapses to a fixed value; an empty array makes ArrayStep throw
     * IllegalArgumentException.
     */
    public IntArraySequenceIteratorBuilder setArrayValue(int index, Object[] values) {
        if(values.length == 1) {
            setFixedValue(index, values[0]);
        } else {
            setStep(index, new ArrayStep(index, values));
        }
        return this;
    }

    public IntArraySequenceIteratorBuilder addArrayValue(Object[] values) {
        if(values.length == 1) {
            addFixedValue(_stepItems.size(), values[0]);
        } else {
            _stepItems.add(new ArrayStep(_stepItems.size(), values));
        }
        return this;
    }

    /**
     * <p>固定值直接写入结果数组；其余的 Step 被复制并绑定到结果数组。除最后一个外，每个非固定值 Step 先执行一次 next() 写入初始值。
     * <p>没有可迭代的 Step 时返回只含一行的迭代器，没有任何 Step 时返回 {@link #EMPTY_Iterator}。
     *
     * @return 构造出的迭代器
     */
    public IntArraySequenceIterator build() {
        if(null != _stepItems && !_stepItems.isEmpty()) {
            final int _stepItemCnt = _stepItems.size();
            final List<MemberStep> bufList = new ArrayList<>(_stepItemCnt);
            // 用来 返回 存放结果集的数组引用
            final Object[] resultArray = new Object[_stepItemCnt];
            MemberStep step;
            // Records whether any non-fixed outer step was buffered, so the last-position branch
            // knows bufList has an entry to rewind.
            int lastValidStep = -1;
            for(int i = 0; i < _stepItemCnt; i++) {
                step = _stepItems.get(i);
                if(null != step) {
                    // Every position except the last is an outer step; non-fixed ones are advanced
                    // once so the array already holds their first value, e.g. range 1..2 writes 1
                    // and moves its cursor to 2.
                    if(i < _stepItemCnt - 1) {
                        if(step instanceof SingleValueStep) {
                            resultArray[step.writePos] = ((SingleValueStep)step).getSingleValue();
                        } else {
                            step = step.copy();
                            step.setResultArray(resultArray);
                            // 外层步骤预先写入第一个值
                            step.next();
                            lastValidStep = i;
                            bufList.add(step);
                        }
                    } else { // 最后一个（最内层）步骤不预先执行 next()
                        if(step instanceof SingleValueStep) {
                            // With a fixed last position, the most recently buffered outer step is
                            // reset to its start value and cursor, undoing its pre-advance so it
                            // is left like an unadvanced copy; e.g. range 0..1 then fixed "x"
                            // leaves cursor 0 and row [0, "x"].
                            if(lastValidStep >= 0) {
                                bufList.get(bufList.size() - 1).reset();
                            }
                            resultArray[step.writePos] = ((SingleValueStep)step).getSingleValue();
                        } else {
                            // The last step is copied and bound but not advanced, so its first
                            // value is written only on its first next().
                            step = step.copy();
                            step.setResultArray(resultArray);
                            bufList.add(step);
                        }
                    }
                }
            }
            // Only fixed values or null gaps were registered, so a one-row iterator over the
            // prefilled array is returned.
            if(bufList.isEmpty()) {
                return new SingleStepSequenceIterator(resultArray);
            } else {
                return new IntArraySequenceIterator(bufList.toArray(new MemberStep[0]), resultArray);
            }
        } else {
            return EMPTY_Iterator;
        }
    }

    /**
     * hasNext() is always false and next() always throws.
     */
    protected static class EmptyIntArraySequenceIterator extends IntArraySequenceIterator {

        private static final long serialVersionUID = 2693549751283165957L;

        public EmptyIntArraySequenceIterator() {
            super();
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Object[] next() {
            throw new IndexOutOfBoundsException();
        }

    }

    /**
     * Used when no step iterates; no steps go to the superclass, and lastStepPos starts at 1 as a
     * countdown.
     */
    protected static class SingleStepSequenceIterator extends IntArraySequenceIterator {

        private static final long serialVersionUID = 7050734892999987259L;

        public SingleStepSequenceIterator(Object[] outputRowValues) {
            super(null, outputRowValues);
            this.lastStepPos = 1;
        }

        @Override
        public long getTotalStepCnt() {
            return 1;
        }

        @Override
        public boolean hasNext() {
            return this.lastStepPos > 0;
        }

        /**
         * After the first call hasNext() is false; the returned row is the superclass's
         * currentRowValues array.
         */
        @Override
        public Object[] next() {
            if(this.lastStepPos-- >= 0) {
                return this.currentRowValues;
            } else {
                throw new IndexOutOfBoundsException();
            }
        }
    }

    /**
     * Base step: writes into resultArray[writePos], an array shared by all steps bound in one
     * build(), and tracks its position in currentIndex. In the range and array steps, next()
     * returns the advanced cursor rather than the value it wrote.
     */
    public abstract static class MemberStep implements Iterator<Integer>, Serializable {

        private static final long serialVersionUID = 3352113408812046890L;

        protected int currentIndex;

        protected int writePos;

        /**
         * Null until setResultArray is called; setResultValue then throws NullPointerException.
         */
        Object[] resultArray;

        @Override
        public String toString() {
            // The array is printed by identity, not by contents.
            return "MemberStep [currentIndex=" + currentIndex + ", writePos=" + writePos + ", resultArray="
                + resultArray + "]";
        }

        public MemberStep(int writePos) {
            super();
            this.writePos = writePos;
        }

        public int getCurrentIndex() {
            return currentIndex;
        }

        protected void setResultValue(Object value) {
            resultArray[this.writePos] = value;
        }

        protected String outOfBoundsMsg(int index, int end) {
            return "Index: " + index + ", Size: " + end;
        }

        public abstract void reset();

        /**
         * Returns a step at its initial cursor; build() advances only these copies, never the
         * registered steps.
         */
        public abstract <T extends MemberStep> T copy();

        public abstract int getMemberCnt();

        public void setResultArray(Object[] resultArray) {
            this.resultArray = resultArray;
        }
    }

    /**
     * 固定值步骤，不参与迭代
     */
    static class SingleValueStep extends MemberStep {
        /**
         * build() reads this value directly; the Iterator methods never yield it (hasNext is false
         * and next returns 0).
         */
        private Object singleValue;

        public SingleValueStep(int writePos, Object value) {
            super(writePos);
            this.singleValue = value;
        }

        @Override
        public void reset() {
        }

        @Override
        public SingleValueStep copy() {
            return new SingleValueStep(this.writePos, this.singleValue);
        }

        @Override
        public int getMemberCnt() {
            return 1;
        }

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public Integer next() {
            return 0;
        }

        public Object getSingleValue() {
            return singleValue;
        }
    }

    /**
     * 从 start 递增到 end 的整数范围步骤
     */
    static class ForwardRangeStep extends MemberStep {

        private static final long serialVersionUID = 6451176381642209621L;

        protected int start;

        protected int end;

        /**
         * The public constructor fixes this at 1.
         */
        protected int stepSize;

        @Override
        public String toString() {
            return "ForwardRangeStep [start=" + start + ", end=" + end + ", stepSize=" + stepSize + ", currentIndex="
                + currentIndex + ", writePos=" + writePos + ", resultArray=" + resultArray + "]";
        }

        @Override
        public final void reset() {
            // Rewrites start into the result slot and rewinds the cursor, so the next next() emits
            // start again.
            setResultValue(start);
            this.currentIndex = start;
        }

        /**
         * @param writePos 结果数组中的写入位置
         * @param start 起始值
         * @param end 结束值（包含）
         * @param step 步长
         */
        protected ForwardRangeStep(int writePos, int start, int end, int step) {
            super(writePos);
            this.start = start;
            this.end = end;
            this.stepSize = step;
            this.currentIndex = start;
            // start and end are assigned before this call, so the BackwardRangeStep override sees
            // them even though it runs inside this superclass constructor.
            validateRange();
        }


        public ForwardRangeStep(int writePos, int start, int end) {
            this(writePos, start, end, 1);
        }

        protected void validateRange() {
            if(this.start > this.end) {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex <= this.end;
        }

        @Override
        public Integer next() {
            // Writes the current value, then advances; for 3..5 the first call writes 3 and
            // returns 4, and after 5 is written the cursor is 6 and hasNext() is false.
            if(this.currentIndex <= this.end) {
                setResultValue(this.currentIndex);
                this.currentIndex += this.stepSize;
                return this.currentIndex;
            } else {
                throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
            }
        }

        @Override
        public int getCurrentIndex() {
            // A cursor below start is reported as start.
            return currentIndex < start ? start : currentIndex;
        }

        @Override
        public ForwardRangeStep copy() {
            // The copy restarts at start regardless of this step's progress and keeps this step's
            // result-array binding.
            ForwardRangeStep newCopy = new ForwardRangeStep(this.writePos, this.start, this.end, this.stepSize);
            newCopy.setResultArray(resultArray);
            return newCopy;
        }

        @Override
        public int getMemberCnt() {
            // Inclusive count that ignores stepSize; 3..5 gives 3.
            return this.end - this.start + 1;
        }
    }

    /**
     * Descending inclusive range from start down to end; it reuses the forward fields and reset(),
     * with the comparisons and the cursor direction inverted.
     */
    static class BackwardRangeStep extends ForwardRangeStep {

        private static final long serialVersionUID = 7469249027580339266L;

        public BackwardRangeStep(int writePos, int start, int end, int step) {
            super(writePos, start, end, step);
        }

        public BackwardRangeStep(int writePos, int start, int end) {
            this(writePos, start, end, 1);
        }

        @Override
        protected void validateRange() {
            // Requires start >= end; equal bounds pass.
            if(this.start < this.end) {
                throw new IllegalArgumentException();
            }
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex >= this.end;
        }

        @Override
        public Integer next() {
            // For 5..3 the first call writes 5 and returns 4; after 3 is written the cursor is 2
            // and iteration stops.
            if(this.currentIndex >= this.end) {
                setResultValue(this.currentIndex);
                this.currentIndex -= this.stepSize;
                return this.currentIndex;
            } else {
                throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
            }
        }

        @Override
        public int getCurrentIndex() {
            // A cursor above start is reported as start.
            return currentIndex > start ? start : currentIndex;
        }

        @Override
        public BackwardRangeStep copy() {
            // The result array is not carried over here; build() binds it right after copying.
            return new BackwardRangeStep(this.writePos, this.start, this.end, this.stepSize);
        }

        @Override
        public int getMemberCnt() {
            // 5..3 gives 3.
            return this.start - this.end + 1;
        }
    }

    /**
     * 依次取数组中各个值的步骤
     */
    public static class ArrayStep extends MemberStep {

        private static final long serialVersionUID = 2159742806875910172L;

        /**
         * Held by reference; copies share this same array.
         */
        private Object[] values;

        /**
         * Last valid index into values.
         */
        private int end;


        @Override
        public String toString() {
            return "ArrayStep [values=" + Arrays.toString(values) + ", end=" + end + ", currentIndex=" + currentIndex
                + ", writePos=" + writePos + ", resultArray=" + resultArray + "]";
        }

        public ArrayStep(int writePos, Object[] values) {
            super(writePos);
            this.values = values;
            if(values.length <= 0) {
                throw new IllegalArgumentException();
            }
            this.end = values.length - 1;
            this.currentIndex = 0;
        }

        @Override
        public void reset() {
            // Writes the first candidate again and rewinds the cursor to 0.
            setResultValue(values[0]);
            currentIndex = 0;
        }

        @Override
        public boolean hasNext() {
            return this.currentIndex <= this.end;
        }

        @Override
        public Integer next() {
            // For {a, b, c} the first call writes a and returns 1; after c is written the cursor
            // is 3 and hasNext() is false.
            if(this.currentIndex <= this.end) {
                setResultValue(this.values[this.currentIndex]);
                this.currentIndex++;
                return this.currentIndex;
            } else {
                throw new IndexOutOfBoundsException(outOfBoundsMsg(this.currentIndex, this.end));
            }
        }

        @Override
        public ArrayStep copy() {
            // Passes the same values array and binding, and restarts at index 0.
            ArrayStep newCopy = new ArrayStep(this.writePos, this.values);
            newCopy.setResultArray(resultArray);
            return newCopy;
        }

        @Override
        public int getMemberCnt() {
            return this.values == null ? 0 : this.values.length;
        }

        public Object[] getValues() {
            return this.values;
        }
    }
}
