// Stand-in for the platform's class kd.bos.metadata.entity.BillEntity, written from this project's calls.
package kd.bos.metadata.entity;

public class BillEntity extends MainEntity {
    private String defaultPageSetting;

    public String getDefaultPageSetting() {
        return defaultPageSetting;
    }

    public void setDefaultPageSetting(String defaultPageSetting) {
        this.defaultPageSetting = defaultPageSetting;
    }
}
