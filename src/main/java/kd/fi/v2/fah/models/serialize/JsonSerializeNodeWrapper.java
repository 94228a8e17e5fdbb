/*
 * Wraps an arbitrary object with metadata for JSON output: its runtime class, a data version, a
 * bitmask of control flags and an optional custom serialize class. The constructor fills these
 * from the wrapped object and reads extra settings only when the object implements
 * ICustomJsonSerialize and asks to be serialized that way. The JSONField annotations fix the
 * output keys and their order, and isJsonSerializeNodeWrapper recognizes such output by its
 * metadata keys.
 */
package kd.fi.v2.fah.models.serialize;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;

import kd.fi.v2.fah.serializer.ICustomJsonSerialize;
import kd.fi.v2.fah.serializer.ICustomJsonSerializeOutputClassName;

/***
 * @Description JSON序列化结构
 */
public class JsonSerializeNodeWrapper {
	/**
	 * 资源类型
	 */
	@JSONField(ordinal = 0, name = "_class")
	protected Class sourceClass;
	/**
	 * 数据版本
	 */
	@JSONField(ordinal = 1, name = "_ver")
	protected int version;
	/**
	 * Bit 0: 使用自定义类
	 * Bit 1: 反序列化后是否需要重新构建DataSource
	 * Bit 2: 大小写敏感控制( 默认不敏感
	 */
	@JSONField(ordinal = 2, name = "_flags")
	protected int controlFlag = 0;
	/**
	 * 自定义序列化类
	 */
	@JSONField(ordinal = 3, name = "_customClass")
	protected Class customSerializeClass;
	/**
	 * 数据内容
	 */
	@JSONField(ordinal = 4, name = "datas")
	protected Object data;

	/**
	 * Each constant names a bit position in controlFlag; its mask is 1 shifted left by that
	 * position, so the three flags have masks 1, 2 and 4.
	 */
	public enum JsonSerializeControlFlagEnum {
		/**
		 * 0	使用自定义类
		 * 1  反序列化后是否需要重新构建DataSource
		 * 2  大小写敏感控制（默认：不敏感。
		 */
		Use_Custom_Serialize_Class(0),
		Rebuild_After_DeSerialize(1),
		CaseSensitive(2);

		int bitPos;

		JsonSerializeControlFlagEnum(int bitPos) {
			this.bitPos = bitPos;
		}

		public int getBitPos() {
			return bitPos;
		}
	}


	protected JsonSerializeNodeWrapper() {
		this.version = 0;
	}

	/**
	 * 例： { "_class": "class kd.cas.quickbi.entity.datas.BIDataSetEntity","_flags": 1, "_ver": 0,"_customClass": "class kd.cas.quickbi.entity.serialize.CustomDataSetInfo"...
	 */
	private final static String[] Check_JSON_FieldName = {"_class"
			, "_ver"
			, "_flags"
			, "_customClass"};

	/**
	 * Returns true only when all four metadata keys are present; the datas key is not checked, and
	 * a null object gives false.
	 */
	public static boolean isJsonSerializeNodeWrapper(JSONObject source) {
		if (source == null) {
			return false;
		}
		for (String checkStr : Check_JSON_FieldName) {
			if (source.containsKey(checkStr)) {
				continue;
			}
			return false;
		}
		return true;
	}

	protected JsonSerializeNodeWrapper(Object data, boolean requiredRebuild) {
		this();
		// The requested rebuild bit is set before any custom settings are read, so it survives
		// even when the object is plain or declines custom serialization.
		if (requiredRebuild) {
			this.controlFlag |= (1 << JsonSerializeControlFlagEnum.Rebuild_After_DeSerialize.bitPos);
		}
		this.data = data;
		if (this.data == null) {
			throw new IllegalArgumentException("Source Object is null!");
		}
		this.sourceClass = data.getClass();

		// Objects that are not ICustomJsonSerialize keep version 0 and no custom class; only
		// sourceClass and the optional rebuild bit are set.
		if (!(data instanceof ICustomJsonSerialize)) {
			return;
		}
		final ICustomJsonSerialize customJson = (ICustomJsonSerialize) data;
		if (!customJson.needToSerialize()) {
			//仅做原始json序列化转换, 不做额外处理
			return;
		}

		this.customSerializeClass = customJson.getCustomSerializeClass();
		if (this.customSerializeClass == null) {
			throw new IllegalArgumentException("Custom Serialize Class is null!");
		}
		// An interface is accepted as the custom class only if it extends
		// ICustomJsonSerializeOutputClassName; a concrete class passes this check either way.
		if (this.customSerializeClass.isInterface()
				&& !ICustomJsonSerializeOutputClassName.class.isAssignableFrom(this.customSerializeClass)) {
			throw new IllegalArgumentException(String.format("CustomSerialize Class Cannot be Interface! (Try to extends [%s] from ICustomJsonSerializeOutputClassName.class)",
					this.customSerializeClass));
		}
		this.version = customJson.getVersion();
		this.setFlag(JsonSerializeControlFlagEnum.Use_Custom_Serialize_Class.bitPos);
		if (customJson.isCaseSensitive()) {
			this.setFlag(JsonSerializeControlFlagEnum.CaseSensitive.bitPos);
		}
		// Flags combine by OR: a custom, case-sensitive object that also needs a rebuild ends with
		// controlFlag 1 | 4 | 2 = 7.
		if (customJson.isNeedRebuildAfterDeSerialize()) {
			this.setFlag(JsonSerializeControlFlagEnum.Rebuild_After_DeSerialize.bitPos);
		}
	}

	public JsonSerializeNodeWrapper(Object data) {
		this(data, false);
	}


	public Class getSourceClass() {
		return sourceClass;
	}

	public void setSourceClass(Class sourceClass) {
		this.sourceClass = sourceClass;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Shifts the wanted bit down to position 0 and masks it; for controlFlag 6 and bitPos 1, (6 >>
	 * 1) & 1 = 1, so that flag reads as set.
	 */
	protected boolean getFlag(int bitPos) {
		return ((controlFlag >> bitPos) & 1) > 0;
	}

	private void setFlag(int bitPos) {
		this.controlFlag |= (1 << bitPos);
	}

	/**
	 * Excluded from both fastjson and Jackson output, so these derived flags do not appear beside
	 * _flags.
	 */
	@JSONField(serialize = false)
	@JsonIgnore
	public boolean isRequiredRebuild() {
		return getFlag(JsonSerializeControlFlagEnum.Rebuild_After_DeSerialize.bitPos);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public boolean isUseCustomSerializeClass() {
		return getFlag(JsonSerializeControlFlagEnum.Use_Custom_Serialize_Class.bitPos);
	}

	@JSONField(serialize = false)
	@JsonIgnore
	public boolean isCaseSensitive() {
		return getFlag(JsonSerializeControlFlagEnum.CaseSensitive.bitPos);
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getControlFlag() {
		return controlFlag;
	}

	public void setControlFlag(int controlFlag) {
		this.controlFlag = controlFlag;
	}

	public Class getCustomSerializeClass() {
		return customSerializeClass;
	}

	public void setCustomSerializeClass(Class customSerializeClass) {
		this.customSerializeClass = customSerializeClass;
	}
}
