// Stand-in for dhroid's IDialog: the dialogs the app asks the container for.
package net.duohuo.dhroid.dialog;

import android.app.Dialog;
import android.content.Context;

public interface IDialog {
	/** A progress dialog with the message, not yet shown. */
	Dialog showProgressDialog(Context context, String msg);
}
