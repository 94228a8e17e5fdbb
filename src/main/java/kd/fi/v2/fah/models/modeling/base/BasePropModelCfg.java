/*
 * Concrete property configuration with a Long id and a String number that serves as its item key.
 * Incoming JSON ids pass through LongJsonDeserializer, and the key itself is kept out of JSON
 * output.
 */
package kd.fi.v2.fah.models.modeling.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import kd.fi.v2.fah.serializer.LongJsonDeserializer;

public class BasePropModelCfg
        extends AbstractBasePropModelCfg<Long, String>
        implements Serializable {

    private static final long serialVersionUID = 7006106276200369907L;

    public BasePropModelCfg(){

    }

    public BasePropModelCfg(Long id, String number, String name) {
        super(id, number, name);
    }

    @Override
    @JSONField(deserializeUsing = LongJsonDeserializer.class)
    public void setId(Long id) {
        this.id = id;
    }

    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getItemKey() {
        return number;
    }

}
