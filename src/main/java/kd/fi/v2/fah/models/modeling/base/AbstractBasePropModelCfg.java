/*
 * Abstract base for model settings carrying an id, number, name and description, serving both as a
 * property model and as a keyed item. Subclasses decide what getItemKey returns. equals needs the
 * exact same runtime class and equal values in all four fields, and hashCode hashes the same four.
 * Changing any of them through a setter therefore changes the hash of an instance already stored
 * in a hashed collection.
 */
package kd.fi.v2.fah.models.modeling.base;

import java.io.Serializable;
import java.util.Objects;

import kd.fi.v2.fah.models.modeling.IBasePropModel;
import kd.fi.v2.fah.storage.IDataItemKey;

/**
 * 基础属性模型: id, 编码, 名称, 描述
 */
public abstract class AbstractBasePropModelCfg<ID, KEY>
        implements IBasePropModel<ID, String, String>, IDataItemKey<KEY>, Serializable {

    protected ID id;

    protected String number;

    protected String name;

    protected String description;

    protected AbstractBasePropModelCfg() {
    }

    /**
     * Leaves description null.
     */
    protected AbstractBasePropModelCfg(ID id, String number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    @Override
    public ID getId() {
        return id;
    }

    @Override
    public void setId(ID id) {
        this.id = id;
    }

    @Override
    public String getNumber() {
        return number;
    }

    @Override
    public void setNumber(String number) {
        this.number = number;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public abstract KEY getItemKey();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass comparison, so two different subclasses with identical fields are never equal,
        // unlike ThreeValueTuple's instanceof test.
        if (o == null || getClass() != o.getClass()) return false;
        AbstractBasePropModelCfg<?, ?> that = (AbstractBasePropModelCfg<?, ?>) o;
        return Objects.equals(id, that.id)
                && Objects.equals(number, that.number)
                && Objects.equals(name, that.name)
                && Objects.equals(description, that.description);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, number, name, description);
    }

    @Override
    public String toString() {
        // Leaves out description: for example, a subclass Foo with id 1, number "N01" and name
        // "Cash" prints Foo{id=1, number='N01', name='Cash'}.
        return getClass().getSimpleName() + "{id=" + id + ", number='" + number + "', name='" + name + "'}";
    }
}
