/*
 * Captures four facts about a data model and combines them into one decision on whether to delete
 * its latest published record.
 */
package kd.fi.v2.fah.context;

public class ConditionContext {

    boolean isModelHasMetaData;
    boolean isModelChanged;
    int eventCounts;
    boolean isModelReferred;

    /**
     * True only if the model has metadata, has changed, has zero events and is not referred to;
     * any other combination gives false.
     */
    public boolean isDeleteLatestPublishedRecord(){
        return isModelHasMetaData && isModelChanged && (eventCounts == 0) && (!isModelReferred);
    }
    public ConditionContext(boolean isModelHasMetaData, boolean isModelChanged, int eventCounts, boolean isModelReferred) {

        this.isModelHasMetaData = isModelHasMetaData;
        this.isModelChanged = isModelChanged;
        this.eventCounts = eventCounts;
        this.isModelReferred = isModelReferred;
    }
}
