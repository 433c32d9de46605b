/*
 * Plain pair of a user id and one class id; equality is identity, since equals is not overridden.
 */
package com.galronix.model.entity;

/** A contact's user id with one class it belongs to. */
public class UserClassKey {
	public String userId;
	public String classId;
}
