/*
 * Extends the combination iterator so it can walk every data group of a grouped collection.
 * nextDataGroup advances the source collection's current group, re-points the source iterator at
 * that group's rows and passes over groups with no rows. The group index lives in the source
 * collection, so this iterator shares it with every other user of that collection.
 */
package kd.fi.v2.fah.models.valueset.base;

import kd.fi.v2.fah.models.valueset.IBaseSimpleValueSet;
import kd.fi.v2.fah.models.valueset.IGroupSimpleBaseValueSetCollection;

public class CombItemGrpValueSetWrapperIterator<T extends IBaseSimpleValueSet, COLLECTION extends IGroupSimpleBaseValueSetCollection<T>> extends CombItemValueSetWrapperIterator<T, COLLECTION> {
    public CombItemGrpValueSetWrapperIterator(COLLECTION srcValueSetCollection, int totalColumnCnt) {
        super(srcValueSetCollection, totalColumnCnt);
    }

    /**
     * 获取目前使用的数据分组
     *
     * @return 数据分组
     */
    public int getCurrentUsedDataGroupIndex() {
        return ((IGroupSimpleBaseValueSetCollection<T>) this.srcValueSetCollection).getCurrentUsedDataGroupIndex();
    }

    protected void resetGrpSeqNo(final int grpIndex) {
        // The sequence counter restarts at the group index. With startSeqNo 100, the first
        // numbered row after switching to group 2 gets 102.
        this.currentSeqNo = grpIndex;
    }

    public int nextDataGroup() {
        int grpIndex;
        // Keeps advancing until a group has at least one row or the collection returns -1. eof is
        // recomputed for each group, so if all remaining groups are empty it stays true.
        while ((grpIndex = ((IGroupSimpleBaseValueSetCollection<T>) this.srcValueSetCollection).moveToNextDataGroup()) >= 0) {
            this._srcValueIterator = ((IGroupSimpleBaseValueSetCollection<T>) this.srcValueSetCollection).iterator();
            if (!(eof = !this._srcValueIterator.hasNext())) {
                break;
            }
        }
        // moveToNextDataGroup returns either -1 or an index of at least 1, so this only skips the
        // reset when no group is left.
        if (grpIndex > 0) {
            resetGrpSeqNo(grpIndex);
        }
        return grpIndex;
    }

}
