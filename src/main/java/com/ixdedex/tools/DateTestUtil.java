package com.ixdedex.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The time shown as the pull-to-refresh lists' last-updated label. */
public class DateTestUtil {
	public static String FormatTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
