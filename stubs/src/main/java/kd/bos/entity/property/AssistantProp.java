// Stand-in for the platform's class kd.bos.entity.property.AssistantProp, written from this project's calls.
package kd.bos.entity.property;

public class AssistantProp extends BasedataProp {

    private String asstTypeId;
    private String asstParentId;

    public String getAsstTypeId() {
        return asstTypeId;
    }

    public void setAsstTypeId(String asstTypeId) {
        this.asstTypeId = asstTypeId;
    }

    public String getAsstParentId() {
        return asstParentId;
    }

    public void setAsstParentId(String asstParentId) {
        this.asstParentId = asstParentId;
    }
}
