package com.calranex.ring.util;

public class TransactionIds {

	public static long currentTime() {
		return System.currentTimeMillis();
	}

	// Id of a share request
	public static long generate() {
		return currentTime();
	}
}
