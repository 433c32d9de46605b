/*
 * Carries one address-book contact as a plain bean, filled and read through its getters and
 * setters. Identity rests on the user id alone. equals and hashCode both read only userId, so two
 * items with different names, classes or types but the same id count as one contact in sets and as
 * map keys.
 */
package com.galronix.model.entity;

/**
 * One address-book contact (table addr_list).
 */
public class ResourceItem {
	// USERNAME
	private String userId;
	// NAME
	private String userName;
	// class id
	private String groupId;
	// GRADENAME
	private String gradeName;
	// CLASSNAME
	private String className;
	// MOBILEPHONE
	private String userPhone;
	// HEADIMAGE
	private String headerUrl;
	// pinyin initials
	private String fullNameLetter;
	// index letter
	private String nameFirstLetter;
	// contact type
	private String userType;
	// 1 once the pinyin is set
	private int cpinyin;
	// "1" loaded
	private String loadFlag;
	// avatar bytes
	private byte[] userHead;
	// school name
	private String schoolName;
	private String signature;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getFullNameLetter() {
		return fullNameLetter;
	}

	public void setFullNameLetter(String fullNameLetter) {
		this.fullNameLetter = fullNameLetter;
	}

	public String getNameFirstLetter() {
		return nameFirstLetter;
	}

	public void setNameFirstLetter(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getCpinyin() {
		return cpinyin;
	}

	public void setCpinyin(int cpinyin) {
		this.cpinyin = cpinyin;
	}

	public String getLoadFlag() {
		return loadFlag;
	}

	public void setLoadFlag(String loadFlag) {
		this.loadFlag = loadFlag;
	}

	public byte[] getUserHead() {
		return userHead;
	}

	public void setUserHead(byte[] userHead) {
		// Keeps the caller's array itself, not a copy, so later changes to that array show through
		// this item.
		this.userHead = userHead;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	/** True while the pinyin has not been computed. */
	public boolean isPinyinUnset() {
		// Zero is the only unset value; any other number, not only 1, reads as set.
		return cpinyin == 0;
	}

	public String getSignature() {
		return signature;
	}

	/** Contacts are the same when their user ids are. */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) is false without a separate check; an
		// instance of a subclass with the same id also counts as equal.
		if (!(o instanceof ResourceItem)) {
			return false;
		}
		String other = ((ResourceItem) o).userId;
		// Two items whose ids are both null are equal, and a null id never equals a non-null one.
		// Example: two items with id "S1002" are equal whatever their names.
		return userId == null ? other == null : userId.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal ids give equal hashes, and every item with a null id hashes to
		// 0. If userId changes after the item is put in a hash set or map, the item stays filed
		// under its old hash.
		return userId == null ? 0 : userId.hashCode();
	}
}
