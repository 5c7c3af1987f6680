package com.ixdedex.tools;

/** Screen size in pixels, set by BaseActivity.onCreate before any screen reads it. */
public class Tools {
	public static int window_width;
	public static int window_hith;
}
