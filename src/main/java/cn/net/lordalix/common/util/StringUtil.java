package cn.net.lordalix.common.util;

public class StringUtil {
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** Hides the middle of a phone number for display: 138****0001. */
	public static String formatStrTo(String s) {
		if (s == null || s.length() < 11) {
			return s;
		}
		return s.substring(0, 3) + "****" + s.substring(s.length() - 4);
	}
}
