package com.prinenor.engine;

public class BulkyEngineLog {

	/**
	 * Set by BulkyEngineActivity.onCreate from the application's debuggable flag.
	 */
	public static boolean DEBUGGABLE = false;
}
