/*
 * Mutable bean for the locally stored user. Every field is set and read through a plain getter and
 * setter, and nothing here checks the values.
 */
package com.galronix.model.entity;

/**
 * The locally stored user (table user_info): user name, encoded password, has_login, has_phone,
 * has_class, role and class id; regState is the "reg" of the sign-in reply, recordState is 1 for
 * a new local record, 2 for an existing one.
 */
public class StatsEntry {

	private String userName;
	/**
	 * Stored and returned exactly as given; this class does no encoding of its own.
	 */
	private String password;
	/**
	 * The flags and the role are plain ints with no range check, and a new object starts every int
	 * field at 0.
	 */
	private int hasLogin;
	private int hasPhone;
	private int hasClass;
	private int userRole;
	private String classId;
	private int regState;
	/**
	 * Starts at 0, which is neither of the two documented states, until a setter gives it 1 or 2.
	 */
	private int recordState;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getHasLogin() {
		return hasLogin;
	}

	public void setHasLogin(int hasLogin) {
		this.hasLogin = hasLogin;
	}

	public int getHasPhone() {
		return hasPhone;
	}

	public void setHasPhone(int hasPhone) {
		this.hasPhone = hasPhone;
	}

	public int getHasClass() {
		return hasClass;
	}

	public void setHasClass(int hasClass) {
		this.hasClass = hasClass;
	}

	public int getUserRole() {
		return userRole;
	}

	public void setUserRole(int userRole) {
		this.userRole = userRole;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public int getRegState() {
		return regState;
	}

	public void setRegState(int regState) {
		this.regState = regState;
	}

	public int getRecordState() {
		return recordState;
	}

	public void setRecordState(int recordState) {
		this.recordState = recordState;
	}
}
