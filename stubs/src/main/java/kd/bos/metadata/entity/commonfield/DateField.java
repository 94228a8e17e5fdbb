// Stand-in for the platform's class kd.bos.metadata.entity.commonfield.DateField, written from this project's calls.
package kd.bos.metadata.entity.commonfield;

public class DateField extends Field<Object> {
    private boolean useRegion;

    public boolean isUseRegion() {
        return useRegion;
    }

    public void setUseRegion(boolean useRegion) {
        this.useRegion = useRegion;
    }
}
