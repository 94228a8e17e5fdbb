// Stand-in for the platform's interface kd.bos.dataentity.entity.ILocaleString, written from this project's calls.
package kd.bos.dataentity.entity;

public interface ILocaleString {
    String getLocaleValue();

    String getLocaleValue_zh_CN();

    String getLocaleValue_zh_TW();

    String getLocaleValue_en();
}
