package com.velvenia.footballfrenzy;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
