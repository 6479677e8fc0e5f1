// Stand-in for the dhroid framework's settings: small working replacement with the members the app uses.
package net.duohuo.dhroid;

public class Const {
	/** Fragments call InjectUtil.inject(this) while this is on. */
	public static boolean auto_inject = true;
}
