/*
 * Identifies a message resource by resource id and file type, with an optional description.
 * Equality and hashing use only the id and file type, so the description does not affect matching.
 */
package kd.fi.v2.fah.resource;

import java.io.Serializable;
import java.util.Objects;

public class MsgResourceInfo implements Serializable {
    protected String resourceFileType;
    protected String resourceId;
    protected String msgDescription;

    public MsgResourceInfo(String msgDescription,String resourceId
            , String resourceFileType
            ) {
        this.resourceFileType = resourceFileType;
        this.resourceId = resourceId;
        this.msgDescription = msgDescription;
    }

    /**
     * The description is left null when only the id and file type are given.
     */
    public MsgResourceInfo(String resourceId
            , String resourceFileType) {
        this(null, resourceId, resourceFileType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison makes a subclass instance never equal a plain MsgResourceInfo,
        // even when both fields match.
        if (o == null || getClass() != o.getClass()) return false;
        MsgResourceInfo that = (MsgResourceInfo) o;
        // msgDescription is left out on purpose of the comparison, so two infos differing only in
        // description are equal and collapse to one entry in a HashSet.
        return Objects.equals(resourceFileType, that.resourceFileType) &&
                Objects.equals(resourceId, that.resourceId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(resourceFileType, resourceId);
    }

    @Override
    public String toString() {
        return "MsgResourceInfo{" +
                "resourceFileType='" + resourceFileType + '\'' +
                ", resourceId='" + resourceId + '\'' +
                ", msgDescription='" + msgDescription + '\'' +
                '}';
    }

    public String getResourceFileType() {
        return resourceFileType;
    }

    /**
     * Changing this field changes hashCode, so an instance already held in a hash-based collection
     * must be removed before it is modified.
     */
    public void setResourceFileType(String resourceFileType) {
        this.resourceFileType = resourceFileType;
    }

    public String getResourceId() {
        return resourceId;
    }

    /**
     * Changing the id also changes hashCode, with the same rule as the file type.
     */
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getMsgDescription() {
        return msgDescription;
    }

    public void setMsgDescription(String msgDescription) {
        this.msgDescription = msgDescription;
    }
}
