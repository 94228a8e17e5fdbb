// Stand-in for the platform's class kd.bos.entity.datamodel.events.ChangeData, written from this project's calls:
// one changed value of a field.
package kd.bos.entity.datamodel.events;

public class ChangeData {

    private final Object newValue;

    public ChangeData(Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
