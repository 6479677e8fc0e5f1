package cn.net.lordalix.common.util;

import java.util.regex.Pattern;

public class StrUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** A mainland mobile number: 11 digits starting with 13 to 19. */
	public static boolean isMobileNo(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
