/*
 * Lets an object hold a back-reference to its owner, which is left out of JSON output.
 */
package kd.fi.v2.fah.models.modeling;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

// 通过这个接口约束，启用对持有对象的回溯
public interface IHasParentHierarchy<V> {

    @JSONField(serialize = false)
    @JsonIgnore
    V getParent();

    void setParent(V parent);
}
