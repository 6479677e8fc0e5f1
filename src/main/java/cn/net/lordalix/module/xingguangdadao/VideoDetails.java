/*
 * Shows one contest video post and lets the user vote for it or report it. onCreate reads tid, fid
 * and school from the extras and calls getVideo. getVideo posts the encrypted tid/fid pair and
 * fills the author, text, vote count, avatar and video address from the reply. The play button
 * streams that address in the VideoView once it has arrived. The vote and report buttons both go
 * through star, which sends tid with the user id and tells the two replies apart by the URL's
 * ending.
 */
package cn.net.lordalix.module.xingguangdadao;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.util.PropertiesUtil;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 选手的参赛视频：选手、视频，投票和举报
 */
public class VideoDetails extends BaseActivity {
	private Context mContext;
	private MyApplication application;
	@InjectView(id = R.id.title_back, click = "toClick")
	private TextView tv_back;
	@InjectView(id = R.id.title_title1)
	private TextView title;
	@InjectView(id = R.id.title_seek)
	private ImageView title_seek;
	@InjectView(id = R.id.iv_hand)
	private ImageView iv_hand;
	@InjectView(id = R.id.tv_names)
	private TextView tv_name;
	@InjectView(id = R.id.tv_schools)
	private TextView tv_school;
	@InjectView(id = R.id.tv_num)
	private TextView tv_num;
	@InjectView(id = R.id.status)
	private TextView tv_content;
	@InjectView(id = R.id.surface_view)
	private VideoView mVideoView;
	@InjectView(id = R.id.tv_bofang, click = "toClick")
	private TextView tv_bofang;
	@InjectView(id = R.id.tv_toupiao, click = "toClick")
	private TextView tv_toupiao;
	@InjectView(id = R.id.tv_jvbao, click = "toClick")
	private TextView tv_jvbao;
	/**
	 * video stays null until getVideo's reply carries a "video" field, so pressing play before
	 * then does nothing.
	 */
	private String tid, fid, video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_details);
		mContext = this;
		application = MyApplication.getInstance();
		Bundle extras = getIntent().getExtras();
		tid = extras.getString("tid");
		fid = extras.getString("fid");
		title.setText("参赛视频");
		title_seek.setVisibility(View.GONE);
		tv_school.setText(extras.getString("school"));
		getVideo();
	}

	public void toClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.tv_bofang:
			// 平台的 VideoView 播放
			if (video != null) {
				mVideoView.setVideoURI(Uri.parse(video));
				mVideoView.start();
			}
			break;
		case R.id.tv_toupiao:
			star("http://api.videoapp.example/article/suppotStar");
			break;
		case R.id.tv_jvbao:
			star("http://api.videoapp.example/article/starReport");
			break;
		}
	}

	/** 视频帖子：选手、头像、文字和视频地址 */
	private void getVideo() {
		DhNet net = new DhNet("http://api.videoapp.example/bbs/getBbsForumDisplay");
		// The request body is a small XML document built by concatenation and sent in encrypted
		// form as the data parameter.
		net.addParamEncrpty("data", "<XML><Tid>" + tid + "</Tid><Fid>" + fid + "</Fid></XML>");
		net.setProgressMsg("正在获取...");
		net.doPostInDialog(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				JSONObject jo = response.jSON();
				// A null JSON means the reply had no usable body; the fields then keep their
				// layout text.
				if (jo == null) {
					Toast.makeText(mContext, "网络或信号不好", Toast.LENGTH_LONG).show();
					return;
				}
				tv_name.setText(jo.optString("author"));
				tv_content.setText(jo.optString("content"));
				// votes falls back to 0, so a post without a count shows 0票.
				tv_num.setText(jo.optString("votes", "0") + "票");
				ViewUtil.BindBoundView(iv_hand, jo.optString("icon"));
				// The null fallback keeps video null when the key is missing, which the play case
				// relies on.
				video = jo.optString("video", null);
			}
		});
	}

	/** 投票或举报这个视频 */
	private void star(final String url) {
		DhNet net = new DhNet(url);
		net.addParamEncrpty("data", "<XML><Tid>" + tid + "</Tid><Uid>" + application.user.getUserId() + "</Uid></XML>");
		net.doPost(new NetTask(mContext) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				// One callback serves both requests: vote is true only for the suppotStar URL. It
				// decides the counter update, the toast text and whether 20003 is read as already
				// voted.
				boolean vote = url.endsWith("suppotStar");
				if (response.code.equals("10000")) {
					if (vote) {
						// After a successful vote the counter shows the count from the reply; it
						// is not incremented locally.
						tv_num.setText(response.jSON().optString("votes") + "票");
					}
					Toast.makeText(mContext, vote ? "投票成功" : "举报成功", Toast.LENGTH_SHORT).show();
				} else if (vote && response.code.equals("20003")) {
					Toast.makeText(mContext, "您已经投过票了", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mContext, PropertiesUtil.getErrorInfo(mContext, response.code), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
