// Stand-in for the platform's class kd.bos.metadata.entity.SubEntryEntity, written from this project's calls.
package kd.bos.metadata.entity;

public class SubEntryEntity extends EntryEntity {
    private String parentEntryId;

    public String getParentEntryId() {
        return parentEntryId;
    }

    public void setParentEntryId(String parentEntryId) {
        this.parentEntryId = parentEntryId;
    }
}
