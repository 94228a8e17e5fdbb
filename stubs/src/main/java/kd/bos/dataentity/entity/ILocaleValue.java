// Stand-in for the platform's interface kd.bos.dataentity.entity.ILocaleValue, written from this project's calls:
// a value per language.
package kd.bos.dataentity.entity;

import java.util.Map;

public interface ILocaleValue<T> extends Map<String, T> {
}
