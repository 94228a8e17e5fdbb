// Stand-in for the platform's class kd.bos.entity.AppMetadataCache, written from this project's calls:
// an application's id is its number.
package kd.bos.entity;

public class AppMetadataCache {

    public static AppInfo getAppInfo(String appNumber) {
        return new AppInfo(appNumber, appNumber);
    }
}
