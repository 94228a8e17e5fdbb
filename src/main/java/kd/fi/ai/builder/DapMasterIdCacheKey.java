/*
 * Holds a composite key of entity key, id, master id, organization id and group id, with fluent
 * setters that return this so calls can be chained. equals and hashCode cover all five fields.
 * toString builds a concatenated string once and reuses it until a setter clears it. Because each
 * setter changes a field used by hashCode, a key changed while stored in a hash-based map or set
 * is no longer found there.
 */
package kd.fi.ai.builder;

import java.io.Serializable;
import java.util.Objects;

public class DapMasterIdCacheKey implements Serializable {
	private String entityKey;
	private long id;
	private long orgId;
	private long groupId;
	private long masterId;
	/**
	 * Transient, so after deserialization it is null and toString rebuilds it on the next call.
	 */
	private transient String cachedString; // 缓存字符串，瞬变属性

	// 构造方法
	public DapMasterIdCacheKey() {
		// The no-argument key uses an empty entity key and -1 for every numeric field.
		entityKey = "";
		id = -1;
		orgId = -1;
		groupId = -1;
		masterId = -1;
	}

	public DapMasterIdCacheKey(String entityKey, long id, long masterId, long orgId, long groupId) {
		this.entityKey = entityKey;
		this.id = id;
		this.masterId = masterId;
		this.orgId = orgId;
		this.groupId = groupId;
	}

	/**
	 * Copies the five key fields but not cachedString, so the copy builds its own string on first
	 * use.
	 */
	public DapMasterIdCacheKey(DapMasterIdCacheKey oldKey) {
		this(oldKey.entityKey, oldKey.id, oldKey.masterId, oldKey.orgId, oldKey.groupId);
	}

	// 获取器方法
	public String getEntityKey() {
		return entityKey;
	}

	public DapMasterIdCacheKey setEntityKey(String entityKey) {
		this.entityKey = entityKey;
		this.cachedString = null; // 清除缓存字符串
		return this;
	}

	public long getOrgId() {
		return orgId;
	}

	public DapMasterIdCacheKey setOrgId(long orgId) {
		this.orgId = orgId;
		this.cachedString = null; // 清除缓存字符串
		return this;
	}

	public long getGroupId() {
		return groupId;
	}

	public DapMasterIdCacheKey setGroupId(long groupId) {
		this.groupId = groupId;
		this.cachedString = null; // 清除缓存字符串
		return this;
	}

	public long getId() {
		return id;
	}

	public DapMasterIdCacheKey setId(long id) {
		this.id = id;
		this.cachedString = null; // 清除缓存字符串
		return this;
	}

	public long getMasterId() {
		return masterId;
	}

	public DapMasterIdCacheKey setMasterId(long masterId) {
		this.masterId = masterId;
		this.cachedString = null; // 清除缓存字符串
		return this;
	}

	// equals 方法
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// getClass() is compared rather than instanceof, so a subclass instance never equals a
		// plain key even when all fields match.
		if (o == null || getClass() != o.getClass())
			return false;
		DapMasterIdCacheKey that = (DapMasterIdCacheKey) o;
		return orgId == that.orgId && groupId == that.groupId && id == that.id && masterId == that.masterId
				&& Objects.equals(entityKey, that.entityKey);
	}

	// hashCode 方法
	@Override
	public int hashCode() {
		return Objects.hash(entityKey, orgId, groupId, id, masterId);
	}

	// toString 方法，带缓存
	@Override
	public String toString() {
		// An empty cached string is also recomputed, not only a null one.
		if (cachedString == null || cachedString.isEmpty()) {
			// The fields are joined in the order entity key, org, group, id, master, with no
			// separator. Example: "bill", 1, 2, 3, 4 gives "bill1234".
			cachedString = entityKey + orgId + groupId + id + masterId;
		}
		return cachedString;

	}
}
