package kd.fi.v2.fah.models.dynamic;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.BitSet;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.IDataEntityBase;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.IObjectWithParent;
import kd.bos.dataentity.entity.ObjectConverter;
import kd.bos.dataentity.exception.ORMDesignException;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.fi.v2.fah.storage.IOpenDataStorage;
import kd.fi.v2.fah.storage.OpenDataStorageFactory;
import kd.fi.v2.fah.utils.StringUtils;

/**
 * Entity whose values live in an IOpenDataStorage, with property lookup and layout taken from its
 * SimpleDynamicObjectType. Properties can be addressed by name, by index or by property object.
 */
public class SimpleDynamicObject implements IDataEntityBase, IObjectWithParent, Serializable {
    private static final long serialVersionUID = 4259350041532815099L;
    private static final String STRING = "??????";
    private static final String MSG_Resource_Type = "fi-ai-common";

    /** The dt. */
    protected SimpleDynamicObjectType dt;

    /** The data storage. */
    protected IOpenDataStorage dataStorage;

    /**
     * The last dirty. This can be used as a sequence to check which property values have changed from last set.
     */
    private transient BitSet lastDirty;

    /**
     * Leaves dt and dataStorage null. A subclass using this constructor must set both before get,
     * set or toString is called.
     */
    protected SimpleDynamicObject() {}

    /**
     * Instantiates a new dynamic object.
     *
     * @param dt
     *            the dt
     * @param id
     *            the ID value
     */
    public SimpleDynamicObject(SimpleDynamicObjectType dt, Object id) {
        this.dt = dt;
        if (dt == null) {
            throw new IllegalArgumentException("DynamicObjectType cannot be null!");
        }
        // Storage is sized to the property count of dt. It must exist before the primary key is
        // written below, because setting a value stores into it.
        this.dataStorage = this.createDataStorage(dt.getProps().size());

        if (id != null) {
            // Only a non-null id is written. With a null id the key property keeps whatever the
            // fresh storage holds.
            dt.getPK().setValue(this, id);
        }
    }

    /**
     * Instantiates a new dynamic object.
     *
     * @param dt
     *            the dt
     */
    public SimpleDynamicObject(SimpleDynamicObjectType dt) {
        this(dt, null);
    }

    /**
     * 精简实体创建
     * 
     * @param dt
     *            the dt
     * @param isQueryObj
     *            是否为查询对象
     */
    public SimpleDynamicObject(SimpleDynamicObjectType dt, boolean isQueryObj) {
        this(dt, null);
        // Only this constructor sets the flag. Every other construction leaves isQueryObj false.
        this.isQueryObj = isQueryObj;

    }

    /**
     * Gets the dynamic object type.
     *
     * @return The dynamic object type.
     */
    public final SimpleDynamicObjectType getDynamicObjectType() {
        return this.dt;
    }

    /**
     * Gets the data storage.
     *
     * @return The data storage.
     */
    public final IOpenDataStorage getDataStorage() {
        return this.dataStorage;
    }

    /**
     * Sets the data storage.
     *
     * @param value
     *            The value.
     */
    public final void setDataStorage(IOpenDataStorage value) {
        this.dataStorage = value;
    }

    /**
     * Create a data storage.
     *
     * @param initSize
     *            the init size
     *
     * @return the i data storage
     */
    protected IOpenDataStorage createDataStorage(int initSize) {
        return OpenDataStorageFactory.createDefaultMemoryDataStorage(initSize);
    }

    /**
     * 设置属性值. 如果未找到名称对应的属性，会抛出异常
     *
     * @param propertyName
     *            属性名
     * @param value
     *            属性值
     *
     */
    public final void set(String propertyName, Object value) {
        if (StringUtils.isEmpty(propertyName)) {
            throw new IllegalArgumentException("Property Name cannot be null! Value=" + value);
        }
        IDataEntityProperty dp = this.dt.getProps().get(propertyName);
        if (dp == null) {
            throw new ORMDesignException(STRING,
                String.format(
                    ResManager.loadKDString("实体类型“%1$s”中不存在名为“%2$s”的属性。", "SimpleDynamicObject_0", MSG_Resource_Type),
                    this.dt.getName(), propertyName));
        }
        // The name overload writes with setValueFast, while the index and property overloads go
        // through setValue.
        dp.setValueFast(this, value);
    }

    /**
     * 根据位置索引设置属性值.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @param value
     *            属性值
     */
    public final void set(int index, Object value) {
        IDataEntityProperty dp = this.dt.getProps().get(index);
        dp.setValue(this, value);
    }

    /**
     * 根据属性设置属性值.
     *
     * @param dp
     *            The property
     * @param value
     *            属性值
     */
    public final void set(IDataEntityProperty dp, Object value) {
        if (dp == null) {
            throw new IllegalArgumentException("property");
        }
        dp.setValue(this, value);
    }

    /**
     * 获取属性值. 如果未找到名称对应的属性，会抛出异常
     *
     * @param propertyName
     *            属性名
     * @return 属性值
     */
    public Object get(String propertyName) {
        // The stored value is converted to the property's declared type, with the property's
        // isEnableNull setting passed to the converter.
        IDataEntityProperty dp = this.dt.getProps().get(propertyName);
        if (dp != null) {
            return ObjectConverter.convert(dp.getValueFast(this), dp.getPropertyType(), dp.isEnableNull());
        }
        if (dp == null) {
            throw new ORMDesignException(STRING,
                String.format(
                    ResManager.loadKDString("实体类型“%1$s”中不存在名为“%2$s”的属性。", "SimpleDynamicObject_0", MSG_Resource_Type),
                    this.dt.getName(), propertyName));
        }
        return ObjectConverter.convert(dp.getValueFast(this), dp.getPropertyType(), dp.isEnableNull());
    }

    /**
     * Gets the property at the index position.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return Object.
     */
    public final Object get(int index) {
        IDataEntityProperty dp = this.dt.getProps().get(index);
        return ObjectConverter.convert(dp.getValueFast(this), dp.getPropertyType(), dp.isEnableNull());
    }

    /**
     * Gets whether this data entity contains a property with the specified name.
     *
     * @param propertyName
     *            name of the property to check
     * @return whether this data entity contains the specified property
     */
    public final boolean containsProperty(String propertyName) {
        // Unlike get and set, a missing name gives false rather than an exception.
        IDataEntityProperty dp = this.dt.getProps().get(propertyName);
        return (dp != null);
    }

    /**
     * Gets the property.
     *
     * @param dp
     *            The property
     * @return Object.
     */
    public final Object get(IDataEntityProperty dp) {
        if (dp == null) {
            throw new IllegalArgumentException("property");
        }
        return ObjectConverter.convert(dp.getValueFast(this), dp.getPropertyType(), dp.isEnableNull());
    }

    /**
     * Get the last dirty. This can be used as a sequence to check which property values have changed from last set.
     *
     * @return the last dirty
     */
    public BitSet getLastDirty() {
        // The field is transient, so after deserialization it is null and comes back as an empty
        // BitSet. Dirty bits do not survive serialization.
        if (this.lastDirty == null) {
            this.lastDirty = new BitSet();
        }

        return this.lastDirty;
    }

    /*
     * (non-Javadoc)
     *
     * @see IDataEntityBase#getDataEntityType()
     */
    /**
     * Gets the dataEntity type.
     *
     * @return The dataEntity type.
     */
    @Override
    public IDataEntityType getDataEntityType() {
        return this.dt;
    }

    /*
     * (non-Javadoc)
     *
     * @see IDataEntityBase#getPkValue()
     */
    /**
     * Gets the primary key value.
     *
     * @return The primary key value.
     */
    @Override
    public Object getPkValue() {
        // A type without a primary key yields null instead of failing.
        if (this.dt.getPK() == null) {
            return null;
        }
        SimpleDynamicProperty pkProp = this.dt.getPK();
        // Returns the raw stored value, without the ObjectConverter step that get applies.
        return pkProp.getValueFast(this);
    }

    // region Parent

    /** The _parent. */
    private SimpleDynamicObject _parent;

    /**
     * Gets the parent.
     *
     * @return The parent.
     */
    @Override
    public SimpleDynamicObject getParent() {
        return this._parent;
    }

    /**
     * Sets the parent.
     *
     * @param value
     *            The value.
     */
    @Override
    public void setParent(Object value) {
        // Any non-null value that is not a SimpleDynamicObject causes a ClassCastException. Null
        // clears the parent.
        this._parent = (SimpleDynamicObject)value;
    }
    // endregion

    // region Getter

    /**
     * Gets the property's value of the specified name. If the property's value is null, a null will return, or a typed value is always supposed to get
     * returned.
     *
     * @param <T>
     *            the generic type
     * @param propertyName
     *            name of property
     * @param cls
     *            type of the value to return
     * @return the value of property, converted to the type specified by <code>cls</code>.
     */
    private <T> T get(String propertyName, Class<T> cls) {
        IDataEntityProperty dp = this.dt.getProps().get(propertyName);
        // Two conversions happen here: get first converts to the property's declared type, then
        // that result is converted to cls. A missing name throws ORMDesignException from get.
        return (T)ObjectConverter.convert(this.get(propertyName), cls, dp != null && dp.isEnableNull());
    }

    /**
     * Gets the property's value of the specified index. If the property's value is null, a null will return, or a typed value is always supposed to get
     * returned.
     *
     * @param <T>
     *            the generic type
     * @param index
     *            the index
     * @param cls
     *            type of the value to return
     * @return the value of property, converted to the type specified by <code>cls</code>.
     */
    private <T> T get(int index, Class<T> cls) {
        IDataEntityProperty dp = this.dt.getProps().get(index);
        return (T)ObjectConverter.convert(this.get(index), cls, dp != null && dp.isEnableNull());
    }

    /**
     * Gets the property's value. If the property's value is null, a null will return, or a typed value is always supposed to get
     * returned.
     *
     * @param <T>
     *            the generic type
     * @param dp
     *            the property
     * @param cls
     *            type of the value to return
     * @return the value of property, converted to the type specified by <code>cls</code>.
     */
    private <T> T get(IDataEntityProperty dp, Class<T> cls) {
        Object value = this.get(dp);
        if (value == null) {
            return null;
        }
        // A value already of type cls is returned as is, and only other types go through the
        // converter. Null returns early, which lets the primitive getters substitute their
        // defaults.
        return cls.isAssignableFrom(value.getClass()) ? (T)value
            : (T)ObjectConverter.convert(value, cls, dp != null && dp.isEnableNull());
    }

    /**
     * Gets the property's, the string value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's String value.
     */
    public String getString(String propertyName) {
        return this.get(propertyName, String.class);
    }

    /**
     * Gets the property's, the string value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's string value.
     */
    public String getString(int index) {
        return this.get(index, String.class);
    }

    /**
     * Gets the property's string value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's string value.
     */
    public String getString(IDataEntityProperty dp) {
        return this.get(dp, String.class);
    }

    /**
     * Gets the property's, the {@code ILocaleString} value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's {@code ILocaleString} value.
     */
    public ILocaleString getLocaleString(String propertyName) {
        return this.get(propertyName, ILocaleString.class);
    }

    /**
     * Gets the property's, the @{@code ILocaleString} value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's @{@code ILocaleString} value.
     */
    public ILocaleString getLocaleString(int index) {
        return this.get(index, ILocaleString.class);
    }

    /**
     * Gets the property's @{@code ILocaleString} value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's @{@code ILocaleString} value.
     */
    public ILocaleString getLocaleString(IDataEntityProperty dp) {
        return this.get(dp, ILocaleString.class);
    }

    /**
     * Gets the property's, the int value of the specified name. If the property's value is null, a default value will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's int value.
     */
    public int getInt(String propertyName) {
        Integer value = this.get(propertyName, Integer.class);
        // A null value becomes 0, so a stored zero and an unset value read the same here. The long
        // getters do the same with 0L.
        return value == null ? 0 : value;
    }

    /**
     * Gets the property's, the int value of the specified index. If the property's value is null, a default value will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's int value.
     */
    public int getInt(int index) {
        Integer value = this.get(index, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * Gets the property's int value. If the property's value is null, a default value will return.
     *
     * @param dp
     *            the property
     * @return the property's int value.
     */
    public int getInt(IDataEntityProperty dp) {
        Integer value = this.get(dp, Integer.class);
        return value == null ? 0 : value;
    }

    /**
     * Gets the property's, the long value of the specified name. If the property's value is null, a default value will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's long value.
     */
    public long getLong(String propertyName) {
        Long value = this.get(propertyName, Long.class);
        return value == null ? 0L : value;
    }

    /**
     * Gets the property's, the long value of the specified index. If the property's value is null, a default value will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's long value.
     */
    public long getLong(int index) {
        Long value = this.get(index, Long.class);
        return value == null ? 0L : value;
    }

    /**
     * Gets the property's long value. If the property's value is null, a default value will return.
     *
     * @param dp
     *            the property
     * @return the property's long value.
     */
    public long getLong(IDataEntityProperty dp) {
        Long value = this.get(dp, Long.class);
        return value == null ? 0L : value;
    }

    /**
     * Gets the property's, the boolean value of the specified name. If the property's value is null, a default value will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's boolean value.
     */
    public boolean getBoolean(String propertyName) {
        Boolean value = this.get(propertyName, Boolean.class);
        // A null value reads as false.
        return value != null && value;
    }

    /**
     * Gets the property's, the boolean value of the specified index. If the property's value is null, a default value will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's boolean value.
     */
    public boolean getBoolean(int index) {
        Boolean value = this.get(index, Boolean.class);
        return value != null && value;
    }

    /**
     * Gets the property's boolean value. If the property's value is null, a default value will return.
     *
     * @param dp
     *            the property
     * @return the property's boolean value.
     */
    public boolean getBoolean(IDataEntityProperty dp) {
        Boolean value = this.get(dp, Boolean.class);
        return value != null && value;
    }

    /**
     * Gets the property's, the BigDecimal value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's BigDecimal value.
     */
    public BigDecimal getBigDecimal(String propertyName) {

        return this.get(propertyName, BigDecimal.class);
    }

    /**
     * Gets the property's BigDecimal value of the specified name. If the property's value is null, a null or default value will return according to the
     * param {@code enableNull}.
     *
     * @param propertyName
     *            name of property
     * @param enableNull
     *            whether enable properties of {@code null}
     * @return the property's Big Decimal value.
     */
    public BigDecimal getBigDecimal(String propertyName, boolean enableNull) {
        // The raw stored value is tested before any conversion, so a stored null gives null
        // whatever the property's own isEnableNull setting. The name must match an existing
        // property, because the lookup result is used without a check.
        if (enableNull && this.dt.getProps().get(propertyName).getValueFast(this) == null) {
            return null;
        }
        return this.get(propertyName, BigDecimal.class);
    }

    /**
     * Gets the property's, the BigDecimal value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's BigDecimal value.
     */
    public BigDecimal getBigDecimal(int index) {
        return this.get(index, BigDecimal.class);
    }

    /**
     * Gets the property's BigDecimal value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's BigDecimal value.
     */
    public BigDecimal getBigDecimal(IDataEntityProperty dp) {
        return this.get(dp, BigDecimal.class);
    }

    /**
     * Gets the property's, the date value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's date value.
     */
    public Date getDate(String propertyName) {
        return this.get(propertyName, Date.class);
    }

    /**
     * Gets the property's, the date value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's date value.
     */
    public Date getDate(int index) {
        return this.get(index, Date.class);
    }

    /**
     * Gets the property's date value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's date value.
     */
    public Date getDate(IDataEntityProperty dp) {
        return this.get(dp, Date.class);
    }

    /**
     * Gets the property's, the {@code DynamicObject} value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's {@code DynamicObject} value.
     */
    public DynamicObject getDynamicObject(String propertyName) {
        // Converts to the framework DynamicObject class, not to SimpleDynamicObject.
        return this.get(propertyName, DynamicObject.class);
    }

    /**
     * Gets the property's, the @{@code DynamicObject} value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's @{@code DynamicObject} value.
     */
    public DynamicObject getDynamicObject(int index) {
        return this.get(index, DynamicObject.class);
    }

    /**
     * Gets the property's @{@code DynamicObject} value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's @{@code DynamicObject} value.
     */
    public DynamicObject getDynamicObject(IDataEntityProperty dp) {
        return this.get(dp, DynamicObject.class);
    }

    /**
     * Gets the property's, the {@code DynamicObjectCollection} value of the specified name. If the property's value is null, a null will return.
     *
     * @param propertyName
     *            name of property
     * @return the property's {@code DynamicObjectCollection} value.
     */
    public DynamicObjectCollection getDynamicObjectCollection(String propertyName) {
        return this.get(propertyName, DynamicObjectCollection.class);
    }

    /**
     * Gets the property's, the @{@code DynamicObjectCollection} value of the specified index. If the property's value is null, a null will return.
     *
     * @param index
     *            The property index, the equivalent index is fine.
     * @return the property's @{@code DynamicObjectCollection} value.
     */
    public DynamicObjectCollection getDynamicObjectCollection(int index) {
        return this.get(index, DynamicObjectCollection.class);
    }

    /**
     * Gets the property's @{@code DynamicObjectCollection} value. If the property's value is null, a null will return.
     *
     * @param dp
     *            the property
     * @return the property's @{@code DynamicObjectCollection} value.
     */
    public DynamicObjectCollection getDynamicObjectCollection(IDataEntityProperty dp) {
        return this.get(dp, DynamicObjectCollection.class);
    }

    // endregion

    @Override
    public String toString() {
        // Both dt and dataStorage must be set, since neither is checked for null.
        return dt.toString() + dataStorage.toString();
    }

    private boolean isQueryObj;

    public boolean isQueryObj() {
        return isQueryObj;
    }



    public SimpleDynamicObject[] getEntries(SimpleDynamicCollectionProperty collectionProperty)
    {
        Object valueFast = collectionProperty.getValueFast(this);
        // A null collection gives an empty array, so callers can loop without a null check.
        if (valueFast == null)
            return new SimpleDynamicObject[0];
        // The stored value must be a SimpleDynamicObject array. Any other type causes a
        // ClassCastException.
        return (SimpleDynamicObject[]) ((SimpleDynamicObject[]) valueFast);
    }

    public SimpleDynamicObject getRoot()
    {
        // Walks up through _parent recursively. The parent chain must not loop, or the recursion
        // never ends.
        if (null == _parent)
            return this;
        return _parent.getRoot();
    }
}
