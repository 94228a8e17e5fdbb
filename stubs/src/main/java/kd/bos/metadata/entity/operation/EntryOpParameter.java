// Stand-in for the platform's class kd.bos.metadata.entity.operation.EntryOpParameter, written from this project's calls.
package kd.bos.metadata.entity.operation;

public class EntryOpParameter implements java.io.Serializable {
    private String entryId;

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }
}
