// TODO(issue 10): the avatar source popup (layout layout_dialog_pic): takePhotoBtn / pickPhotoBtn go to the listener.
package cn.net.lordalix.module.user;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

public class SelectPicPopupWindow extends PopupWindow {
	private View.OnClickListener itemsOnClick;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		this.itemsOnClick = itemsOnClick;
	}
}
