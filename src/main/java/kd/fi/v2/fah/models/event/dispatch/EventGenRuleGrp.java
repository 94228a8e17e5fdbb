/*
 * Read-only holder of a rule group's id, number and name. Keyed storage uses the number as the
 * item key, so two groups with the same number map to the same key.
 */
package kd.fi.v2.fah.models.event.dispatch;

import java.io.Serializable;

import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 事件生成规则组：分流规则命中后生成事件所用的规则组，以编码为键
 */
public class EventGenRuleGrp implements Serializable, IDataItemKey<String> {
    private Long id;
    private String number;
    private String name;

    public EventGenRuleGrp(Long id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    @Override
    public String getItemKey() {
        return number;
    }
}
