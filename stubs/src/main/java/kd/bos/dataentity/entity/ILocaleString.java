package kd.bos.dataentity.entity;

// Stand-in for the platform's interface kd.bos.dataentity.entity.ILocaleString, written from this project's calls.
public interface ILocaleString {
    String getLocaleValue();
}
