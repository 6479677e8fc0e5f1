/*
 * Shows one forum post with its replies and lets a logged-in user add a reply. onCreate reads the
 * post id tid and forum id fid from the intent, attaches the reply adapter, then starts two
 * independent requests. getPost fills the header views and the image strip, and getComments
 * refills the comments list that CommentAdapter draws. toReply checks login and non-empty text,
 * sends the reply, and on success reruns both requests so the count and the list refresh. Every
 * request sends its parameters as an XML string through addParamEncrpty.
 */
package cn.net.lordalix.module.common.circle;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.EaAppUtil;
import cn.net.lordalix.common.util.PropertiesUtil;
import cn.net.lordalix.common.view.NoScrollView;

/**
 * 帖子详情：帖子内容、图片和回复列表，登录后可回复
 */
public class CircleActivity extends BaseActivity {
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	@InjectView(id = R.id.circlelist_item_head)
	private ImageView mHead;
	@InjectView(id = R.id.circlelist_item_name)
	private TextView mName;
	@InjectView(id = R.id.circlelist_item_time)
	private TextView mTime;
	@InjectView(id = R.id.circlelist_title)
	private TextView mSubject;
	@InjectView(id = R.id.circlelist_item_description)
	private TextView mContent;
	@InjectView(id = R.id.lll_image)
	private LinearLayout mImages;
	@InjectView(id = R.id.circlelist_item_comment)
	private TextView mReplies;
	@InjectView(id = R.id.lv_all_Comment_listview)
	private NoScrollView mListView;
	@InjectView(id = R.id.arcitle_pinglun_content)
	private EditText mReply;
	@InjectView(click = "toReply", id = R.id.arcitle_commit)
	private Button mCommit;
	private Context mContext;
	private MyApplication application;
	/**
	 * Read once from the intent extra "tid" and put into all three requests.
	 */
	private String tid;
	private String fid;
	/**
	 * Shared state: getComments refills it and CommentAdapter reads it, both on the UI thread
	 * inside doInUI.
	 */
	private List<JSONObject> comments = new ArrayList<JSONObject>();
	private CommentAdapter adapter = new CommentAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circle_detial);
		mContext = this;
		application = MyApplication.getInstance();
		tid = getIntent().getStringExtra("tid");
		fid = getIntent().getStringExtra("fid");
		mTitle.setText("帖子详情");
		// The adapter is attached before any data arrives, so the list starts empty and is redrawn
		// when getComments calls notifyDataSetChanged.
		mListView.setAdapter(adapter);
		// The two requests are not ordered and either may finish first, because each one updates
		// separate views.
		getPost();
		getComments();
	}

	public void toBack(View v) {
		finish();
	}

	// 帖子内容
	private void getPost() {
		DhNet net = new DhNet("http://api.circle.example/bbs/getBbsForumDisplay");
		net.addParamEncrpty("data", "<XML><Tid>" + tid + "</Tid><Fid>" + fid + "</Fid></XML>");
		net.doPost(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jo = response.jSON();
				// A null JSON body ends the update early: an error text is looked up from the
				// response code and the views keep their previous content.
				if (jo == null) {
					Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code), Toast.LENGTH_SHORT).show();
					return;
				}
				ViewUtil.BindBoundView(mHead, jo.optString("icon"));
				mName.setText(jo.optString("author"));
				mTime.setText(jo.optString("postdate"));
				mSubject.setText(jo.optString("subject"));
				mContent.setText(jo.optString("content"));
				mReplies.setText("评论(" + jo.optInt("replies") + ")");
				// Clearing first stops images from piling up when getPost runs again after a
				// reply.
				mImages.removeAllViews();
				JSONArray images = jo.optJSONArray("image");
				// With the null check in the loop condition, a post without an "image" array adds
				// no views.
				for (int i = 0; images != null && i < images.length(); i++) {
					ImageView iv = new ImageView(mContext);
					iv.setAdjustViewBounds(true);
					mImages.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					ViewUtil.bindView(iv, images.optString(i));
				}
			}
		});
	}

	// 回复列表
	private void getComments() {
		DhNet net = new DhNet("http://api.circle.example/bbs/getBbsForumComment");
		// Only the first page of up to 50 replies is requested.
		net.addParamEncrpty("data", "<XML><Tid>" + tid + "</Tid><Page>1</Page><PageSize>50</PageSize></XML>");
		net.doPost(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONArray array = response.jSONArrayFrom("list");
				// Without a list, the old comments stay on screen. With one, the list is replaced
				// rather than appended, so a refresh after a reply does not duplicate rows.
				if (array != null) {
					comments.clear();
					for (int i = 0; i < array.length(); i++) {
						comments.add(array.optJSONObject(i));
					}
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	// 回复帖子
	public void toReply(View v) {
		// When not logged in, it opens MainActivity, switches its static instance to tab 2 and
		// returns without sending anything.
		if (!application.isLogin) {
			Toast.makeText(mContext, "请登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(mContext, MainActivity.class));
			MainActivity.mActivity.onTabSelected(2);
			MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
			return;
		}
		String content = mReply.getText().toString().trim();
		// The check runs after trim, so input made only of spaces is rejected too.
		if (content.equals("")) {
			Toast.makeText(mContext, "回复内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		DhNet net = new DhNet("http://api.circle.example/bbs/actionComment");
		// The user id and reply text are HTML-escaped so characters such as < and & do not break
		// the XML envelope.
		net.addParamEncrpty("data", "<XML><Tid>" + tid + "</Tid><Fid>" + fid + "</Fid><Uid>"
				+ TextUtils.htmlEncode(application.user.getUserId()) + "</Uid><Content>" + TextUtils.htmlEncode(content)
				+ "</Content></XML>");
		net.doPost(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// Only the code "10000" counts as success here. Any other code is turned into a
				// message by PropertiesUtil.
				if (response.code.equals("10000")) {
					Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
					mReply.setText("");
					EaAppUtil.closeSoftInput(mContext);
					// Both reloads run so that the reply count in the header and the list include
					// the new reply.
					getPost();
					getComments();
				} else {
					Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Draws each comment with a floor number taken from its position: position 0 shows "1楼". Rows
	 * are recycled without a holder, so the three views are looked up on every call.
	 */
	class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return comments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_comment, null);
			}
			JSONObject c = comments.get(position);
			ViewUtil.BindBoundView(convertView.findViewById(R.id.item_circle_comment_img), c.optString("icon"));
			((TextView) convertView.findViewById(R.id.item_circle_comment_name)).setText((position + 1) + "楼 "
					+ c.optString("author") + "  " + c.optString("postdate"));
			((TextView) convertView.findViewById(R.id.item_circle_comment_conent)).setText(c.optString("content"));
			return convertView;
		}
	}
}
