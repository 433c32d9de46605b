package com.galronix.model.entity;

/**
 * One address-book contact (table addr_list). ContactDao names each value one way and the
 * screens another; both names reach the same field (e.g. getUserId and getName).
 */
public class ResourceItem {
	// USERNAME: userId / name
	private String userId;
	// NAME: userName / title
	private String userName;
	// class id: groupId / url
	private String groupId;
	// GRADENAME: gradeName / icon
	private String gradeName;
	// CLASSNAME: className / time
	private String className;
	// MOBILEPHONE: userPhone / summary
	private String userPhone;
	// HEADIMAGE: headerUrl / content
	private String headerUrl;
	// pinyin initials: fullNameLetter / cover
	private String fullNameLetter;
	// index letter: nameFirstLetter / path
	private String nameFirstLetter;
	// contact type: userType / author
	private String userType;
	// 1 once the pinyin is set: cpinyin / count
	private int cpinyin;
	// "1" loaded: loadFlag / status
	private String loadFlag;
	// avatar bytes: userHead / data
	private byte[] userHead;
	// school name: schoolName / category
	private String schoolName;
	private String signature;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return userId;
	}

	public void setName(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return userName;
	}

	public void setTitle(String userName) {
		this.userName = userName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUrl() {
		return groupId;
	}

	public void setUrl(String groupId) {
		this.groupId = groupId;
	}

	public String getGradeName() {
		return gradeName;
	}

	public void setGradeName(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getIcon() {
		return gradeName;
	}

	public void setIcon(String gradeName) {
		this.gradeName = gradeName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTime() {
		return className;
	}

	public void setTime(String className) {
		this.className = className;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getSummary() {
		return userPhone;
	}

	public void setSummary(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getContent() {
		return headerUrl;
	}

	public void setContent(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	public String getFullNameLetter() {
		return fullNameLetter;
	}

	public void setFullNameLetter(String fullNameLetter) {
		this.fullNameLetter = fullNameLetter;
	}

	public String getCover() {
		return fullNameLetter;
	}

	public void setCover(String fullNameLetter) {
		this.fullNameLetter = fullNameLetter;
	}

	public String getNameFirstLetter() {
		return nameFirstLetter;
	}

	public void setNameFirstLetter(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}

	public String getPath() {
		return nameFirstLetter;
	}

	public void setPath(String nameFirstLetter) {
		this.nameFirstLetter = nameFirstLetter;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAuthor() {
		return userType;
	}

	public void setAuthor(String userType) {
		this.userType = userType;
	}

	public int getCpinyin() {
		return cpinyin;
	}

	public void setCpinyin(int cpinyin) {
		this.cpinyin = cpinyin;
	}

	public void setCount(int cpinyin) {
		this.cpinyin = cpinyin;
	}

	public String getLoadFlag() {
		return loadFlag;
	}

	public void setLoadFlag(String loadFlag) {
		this.loadFlag = loadFlag;
	}

	public void setStatus(String loadFlag) {
		this.loadFlag = loadFlag;
	}

	public byte[] getUserHead() {
		return userHead;
	}

	public void setUserHead(byte[] userHead) {
		this.userHead = userHead;
	}

	public byte[] getData() {
		return userHead;
	}

	public void setData(byte[] userHead) {
		this.userHead = userHead;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getCategory() {
		return schoolName;
	}

	public void setCategory(String schoolName) {
		this.schoolName = schoolName;
	}

	/** True while the pinyin has not been computed. */
	public boolean isCountZero() {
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
		if (!(o instanceof ResourceItem)) {
			return false;
		}
		String other = ((ResourceItem) o).userId;
		return userId == null ? other == null : userId.equals(other);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
