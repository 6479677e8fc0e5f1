/*
 * Shows two date pickers, start and end, in one dialog and reports both dates to a single listener
 * when the positive button is pressed. The constructor inflates date_picker_dialog, wires the
 * buttons and sets both pickers to the same date. onClick reads both pickers and passes their
 * values to callBack, while cancel closes the dialog without a callback.
 */
package cn.net.lordalix.module.apiyOrder.timeGoods;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import cn.net.lordalix.R;

/**
 * 入住/退宿日期选择对话框：两个日期，确定后一起回调
 */
public class DoubleDatePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
	/**
	 * Receives both dates on confirm. It may be null, and then confirming only closes the dialog.
	 */
	private OnDateSetListener callBack;
	private DatePicker mDatePicker_start, mDatePicker_end;

	public interface OnDateSetListener {
		/**
		 * Months come straight from DatePicker.getMonth, so they are zero-based: March arrives as
		 * 2.
		 */
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		this.callBack = callBack;
		setButton(BUTTON_POSITIVE, "确定", this);
		setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
		View view = LayoutInflater.from(context).inflate(R.layout.date_picker_dialog, null);
		setView(view);
		mDatePicker_start = (DatePicker) view.findViewById(R.id.datePickerStart);
		mDatePicker_end = (DatePicker) view.findViewById(R.id.datePickerEnd);
		mDatePicker_start.init(year, monthOfYear, dayOfMonth, null);
		// Both pickers start on the same date, so if the user changes nothing the callback gets
		// equal start and end dates.
		mDatePicker_end.init(year, monthOfYear, dayOfMonth, null);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == BUTTON_POSITIVE && callBack != null) {
			// Clearing focus makes each picker commit a value still being typed before getYear,
			// getMonth and getDayOfMonth read it.
			mDatePicker_start.clearFocus();
			mDatePicker_end.clearFocus();
			callBack.onDateSet(mDatePicker_start, mDatePicker_start.getYear(), mDatePicker_start.getMonth(),
					mDatePicker_start.getDayOfMonth(), mDatePicker_end, mDatePicker_end.getYear(),
					mDatePicker_end.getMonth(), mDatePicker_end.getDayOfMonth());
		}
	}
}
