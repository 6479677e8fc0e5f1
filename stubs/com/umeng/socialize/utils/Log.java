// Stand-in for the Umeng share SDK's log switch: the flag alone, nothing logs through it.
package com.umeng.socialize.utils;

public class Log {
	public static boolean LOG;
}
