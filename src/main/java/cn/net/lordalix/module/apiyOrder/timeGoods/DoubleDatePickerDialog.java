// TODO(issue 9): the check-in/check-out date dialog (layout date_picker_dialog, ids datePickerStart, datePickerEnd).
package cn.net.lordalix.module.apiyOrder.timeGoods;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;

public class DoubleDatePickerDialog extends AlertDialog {
	private OnDateSetListener callBack;

	public interface OnDateSetListener {
		void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth,
				DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth);
	}

	public DoubleDatePickerDialog(Context context, int theme, OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isDayVisible) {
		super(context, theme);
		this.callBack = callBack;
	}
}
