/*
 * Holds the common metadata of a dynamic property or type: a name, an alias, a localized display
 * name and boolean configuration flags packed into a bit switch. Each BaseConfigFlag maps to a bit
 * position, which getConfigFlag and setConfigFlag pass to that switch. Equality and hashing depend
 * only on the name. The getters for name, alias and display name are left out of fastjson and
 * Jackson serialization.
 */
package kd.fi.v2.fah.models.dynamic;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IMetadata;
import kd.fi.v2.fah.models.common.BitStatusSwitchFactory;
import kd.fi.v2.fah.models.common.IBitStatusSwitch;

public class SimpleDynamicMetadata implements IMetadata, Serializable {
    private static final long serialVersionUID = -1L;

    // region Base Config Flag Enum
    public enum BaseConfigFlag {
        /**
         * Each constant's number is the bit index read and written in baseConfig, so renumbering
         * or reusing a position changes what stored switch values mean.
         */
        HasAlias (0),
        HasDefaultValue (1),
        RequiredLength (2),
        IsDbIgnore (3),
        IsRequired (4),
        IsReadOnly (5),
        IsPrimaryKey (6),
        IsBaseData (7), // is base data type
        ;

        int bitPos;

        BaseConfigFlag(int pos) {
            bitPos = pos;
        }
    }
    // endregion

    protected IBitStatusSwitch baseConfig;

    protected SimpleDynamicMetadata() {
        // Starts with the factory's default switch, which setBaseConfig can replace later.
        baseConfig = BitStatusSwitchFactory.createDefaultSwitch();
    }

    /**
     * the property name
     */
    protected String name;
    /**
     * property's alias
     */
    protected String alias = "";
    /**
     * property's display name
     */
    protected LocaleString displayName;

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        SimpleDynamicMetadata that = (SimpleDynamicMetadata) o;
        // Alias and display name are not compared, so two instances of the same class with equal
        // names, including both null, are equal, which matches hashCode.
        return Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name);
    }

    @Override
    public String toString() {
        return "SimpleDynamicMetadata{" +
                "name='" + name + '\'' +
                ", alias='" + alias + '\'' +
                ", displayName=" + displayName +
                '}';
    }

    // region Config flags

    public boolean getConfigFlag(BaseConfigFlag flag) {
        if (flag == null) {
            // A null flag throws here, while setConfigFlag returns false for null instead.
            throw new IllegalArgumentException("Config Flag cannot be null!");
        }
        return baseConfig.isSwitchOn(flag.bitPos);
    }

    public boolean setConfigFlag(BaseConfigFlag flag, boolean value) {
        if (flag == null) {
            return false;
        }
        // The result is whatever the switch reports from setSwitch.
        return baseConfig.setSwitch(flag.bitPos, value);
    }
    // endregion

    // region IMetadata Members
    /**
     * get the property's name
     *
     * @return property's name
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public String getName() {
        return this.name;
    }

    /**
     * get the dynamic property's display name
     *
     * @return display name
     */
    @JSONField(serialize = false)
    @JsonIgnore
    @Override
    public LocaleString getDisplayName() {
        return this.displayName;
    }

    /**
     * get the dynamic property's alias
     *
     * @return alias
     */
    @JSONField(serialize = false)
    @JsonIgnore
    public String getAlias() {
        return this.alias;
    }
    // endregion


    /**
     * get isDbIgnore flag
     *
     * @return flag
     */
    public boolean isDbIgnore() {
        return getConfigFlag(BaseConfigFlag.IsDbIgnore);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Always throws RuntimeException rather than the declared CloneNotSupportedException.
        throw new RuntimeException("Not Support yet!");
    }

    // region Mutable operations

    public void setName(String name) {
        this.name = name;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setDisplayName(LocaleString displayName) {
        this.displayName = displayName;
    }


    public Serializable getBaseConfig() {
        // Returns the switch's packed value, not the switch object, so the return type differs
        // from the parameter type of setBaseConfig.
        return baseConfig.getSwitchValue();
    }


    public void setBaseConfig(IBitStatusSwitch baseConfig) {
        this.baseConfig = baseConfig;
    }

    // endregion
}
