// Stand-in for the platform's class kd.bos.entity.BasedataEntityType, written from this project's calls.
package kd.bos.entity;

public class BasedataEntityType extends MainEntityType {

    public String getNameProperty() {
        return "name";
    }

    public String getNumberProperty() {
        return "number";
    }
}
