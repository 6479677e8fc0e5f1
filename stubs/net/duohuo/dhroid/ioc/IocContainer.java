// Stand-in for dhroid's IocContainer: hands out the one service the app asks for, an IDialog.
package net.duohuo.dhroid.ioc;

import net.duohuo.dhroid.dialog.IDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

public class IocContainer {
	private static final IocContainer share = new IocContainer();

	private final IDialog dialog = new IDialog() {
		@Override
		public Dialog showProgressDialog(Context context, String msg) {
			ProgressDialog d = new ProgressDialog(context);
			d.setMessage(msg);
			return d;
		}
	};

	public static IocContainer getShare() {
		return share;
	}

	/** The IDialog for IDialog.class; null for anything else. */
	public <T> T get(Class<T> clazz) {
		return clazz == IDialog.class ? clazz.cast(dialog) : null;
	}
}
