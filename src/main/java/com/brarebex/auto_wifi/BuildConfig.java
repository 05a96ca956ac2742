package com.brarebex.auto_wifi;

// Don't modify this file unless you know what you are doing
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
