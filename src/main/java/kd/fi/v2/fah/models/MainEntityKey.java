/*
 * Holds up to three entity keys: a main key and two levels of sub-entry keys. From them it derives
 * an ordering string and the key of the innermost level that is present. Each setter only works
 * while its field is still null, so the first non-null value wins and later calls are ignored.
 */
package kd.fi.v2.fah.models;

import kd.bos.dataentity.utils.StringUtils;

public class MainEntityKey {
	private String mainKey;
	// 多级子分录 最接近主分录的那级子分录key
	private String entryKey;
	// 多级子分录 最接近多级子分录的那级子分录key
	private String subEntryKey;

    /**
     * 获取 mainKey
     * @return String
     */
	public String getMainKey() {
		return mainKey;
	}

    /**
     * 设置 mainKey
     * @param mainKey
     */
	public void setMainKey(String mainKey) {
		// Write-once: once a non-null value is set, later calls do nothing, while passing null
		// leaves the field open for a later call.
		if (null == this.mainKey) {
			this.mainKey = mainKey;			
		}
	}

    /**
     * 获取 entryKey
     * @return String
     */
	public String getEntryKey() {
		return entryKey;
	}

    /**
     * 设置 entryKey
     * @param entryKey
     */
	public void setEntryKey(String entryKey) {
		if (null == this.entryKey) {
			this.entryKey = entryKey;
		}
	}

    /**
     * 获取 subEntryKey
     * @return String
     */
	public String getSubEntryKey() {
		return subEntryKey;
	}

    /**
     * 设置 subEntryKey
     * @param subEntryKey
     */
	public void setSubEntryKey(String subEntryKey) {
		if (null == this.subEntryKey) {
			this.subEntryKey = subEntryKey;
		}
		
	}

	/**
	 * Lists the keys innermost first and skips blank sub-entry keys. With subEntryKey s, entryKey
	 * e and mainKey m the result is "s,e,m"; with only entryKey e set it is "e,m"; mainKey is
	 * always appended.
	 */
	public String getOrderField() {
		StringBuilder sbd = new StringBuilder();
		if (StringUtils.isNotBlank(subEntryKey)) {
			sbd.append(subEntryKey);
			sbd.append(',');
		}
		if (StringUtils.isNotBlank(entryKey)) {
			sbd.append(entryKey);
			sbd.append(',');
		}
		sbd.append(mainKey);
		return sbd.toString();
	}
	
	/**
	 * Picks the innermost non-blank key and falls back to mainKey, which is returned even when
	 * blank.
	 */
	public String getMainEntryKey() {
		if (StringUtils.isNotBlank(subEntryKey)) {
			return subEntryKey;
		}
		if (StringUtils.isNotBlank(entryKey)) {
			return entryKey;
		}
		return mainKey;
	}
}
