package com.oppo.common;

public class EnvConstants {

	// 0: release hosts (names); 1 and 2 are test hosts reached by fixed addresses.
	public static int ENV = 0;
}
