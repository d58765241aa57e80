package com.calranex.ring.util;

/**
 * Result of the last version check.
 */
public class UpdateChecker {
	private static boolean hasUpdate;

	public static boolean hasUpdate() {
		return hasUpdate;
	}

	public static void setHasUpdate(boolean update) {
		hasUpdate = update;
	}
}
