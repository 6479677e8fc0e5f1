package cn.net.lordalix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.net.lordalix.R;

/**
 * 带"加载更多"尾部的 ListView：setPullLoadEnable(true) 加上尾部 footer_loadmore，
 * 点击尾部调 IXListViewListener.onLoadMore，stopLoadMore 结束加载。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private View mFooterView, mFooterProgress;
	private boolean mLoading;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.footer_loadmore, null);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mLoading && mListener != null) {
					mLoading = true;
					mFooterProgress.setVisibility(View.VISIBLE);
					mListener.onLoadMore();
				}
			}
		});
	}

	/** 是否显示"加载更多"尾部 */
	public void setPullLoadEnable(boolean enable) {
		removeFooterView(mFooterView);
		if (enable) {
			addFooterView(mFooterView, null, false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	/** 加载结束 */
	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
	}
}
