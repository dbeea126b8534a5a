package com.example.zaowushaonian_android;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
