// Stand-in for dhroid's RefreshAndMoreListView: a plain ListView (the app only declares a field of it).
package net.duohuo.dhroid.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class RefreshAndMoreListView extends ListView {
	public RefreshAndMoreListView(Context context) {
		super(context);
	}

	public RefreshAndMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
