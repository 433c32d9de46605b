package com.galronix.login;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a new application, as a new process would, but the JVM keeps the
 * static fields: LoginManager's database and settings store would still be the previous test's.
 * Clearing them makes each test start like a new process of the app.
 */
final class NewProcess {
	private NewProcess() {
	}

	static void start() {
		try {
			for (String name : new String[] { "databaseHelper", "sessionStore" }) {
				Field f = LoginManager.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
