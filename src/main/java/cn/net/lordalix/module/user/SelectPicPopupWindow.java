/*
 * Builds a full-width popup from layout_dialog_pic with take-photo, pick-photo and cancel buttons.
 * The two choice buttons share one listener that closes the popup and then forwards the click to
 * the caller's listener, which can tell them apart by v.getId(). Cancel only closes the popup.
 */
package cn.net.lordalix.module.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.net.lordalix.R;

/**
 * 选择头像来源的弹出框：拍照、从相册选择交给调用者的监听，取消或点框外关闭
 */
public class SelectPicPopupWindow extends PopupWindow {
	private Button takePhotoBtn, pickPhotoBtn, cacle_btn;
	private View mMenuView;

	/**
	 * itemsOnClick must not be null, because either choice button calls it.
	 */
	public SelectPicPopupWindow(Context context, final View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_pic, null);
		takePhotoBtn = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		pickPhotoBtn = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		cacle_btn = (Button) mMenuView.findViewById(R.id.cacle_btn);
		cacle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 选了一项后关闭弹出框，再交给监听
		View.OnClickListener choose = new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				itemsOnClick.onClick(v);
			}
		};
		takePhotoBtn.setOnClickListener(choose);
		pickPhotoBtn.setOnClickListener(choose);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives key input and Back closes it.
		setFocusable(true);
		// 有背景时点框外关闭
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}
}
