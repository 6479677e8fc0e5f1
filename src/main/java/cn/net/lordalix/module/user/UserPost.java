/*
 * A fragment that inflates the user post layout, injects its views once the activity exists, and
 * then sends one request for posts by the author in AuthorId. Page 1 is asked for with 10 rows,
 * and the response is only printed. The back button hands off to the host activity's back
 * handling.
 */
package cn.net.lordalix.module.user;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.PullToRefreshLayout;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class UserPost extends Fragment {

	private MainActivity mActivity;
	private Context mContext;
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;
	@InjectView(id = R.id.user_post_title)
	private TextView mTitle;

	// 下拉刷新
	private PullToRefreshLayout pullToRefreshLayout;

	// 帖子列表
	@InjectView(id = R.id.user_post_list)
	private ListView listView;
	// 全局的application
	private MyApplication myApplication;
	// 标题
	private String title;

	private int page = 1;
	private int pageSize = 10;
	/**
	 * Author whose posts are requested; it stays fixed in this class.
	 */
	private int AuthorId = 12403;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The cast requires the host activity to be MainActivity; any other host throws
		// ClassCastException here.
		mActivity = (MainActivity) getActivity();
		mContext = mActivity;
		View view = inflater.inflate(R.layout.act_user_post, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		myApplication = MyApplication.getInstance();

		// Views are injected only when Const.auto_inject is set. This runs after onCreateView, so
		// the inflated view already exists.
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}

		// 获取数据
		GetUserPostList(AuthorId, page, pageSize);
	}

	// 获取用户帖子列表
	private void GetUserPostList(int AuthorId_Id, int page, int pageSize) {
		DhNet dhNet = new DhNet(
				"http://api.bbs-service.example/bbs/displayForumByUserId");
		// Example: AuthorId 12403, page 1, pageSize 10 gives
		// <AuthorId>12403</AuthorId><Page>1</Page><PageSize>10</PageSize>.
		dhNet.addParamEncrpty("data", "<AuthorId>" + AuthorId
				+ "</AuthorId><Page>" + page + "</Page><PageSize>" + pageSize
				+ "</PageSize>");
		NetTask netTask = new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// The parsed response is printed and nothing else; no list or adapter is filled.
				JSONObject jsonObject = response.jSON();

				System.out.println(String.valueOf(jsonObject));
			}

		};
		dhNet.doPost(netTask);
	}

	/** 返回，同返回键 **/
	public void toBack(View v) {
		// Reached through mBack's click binding; it acts like the hardware back key on the host
		// activity.
		mActivity.onBackPressed();
	}

}
