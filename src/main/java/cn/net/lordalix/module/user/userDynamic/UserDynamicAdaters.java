/*
 * Adapter over the Dynamic list of a ListDynamic, used by UsertDynamicActivity. Rows are recycled
 * through a ViewHoder kept as the row's tag. Each bind fills the picture, content, reply text,
 * time, name and icon, and rebuilds a nested block of reply lines. Clicks do no work themselves:
 * they send Messages to the handler given at construction. what 1 carries tid, fid and position;
 * what 2 carries pid, position and the row's typed text. The reply click also exposes that row's
 * EditText through editText so the handler's owner can clear it afterwards.
 */
package cn.net.lordalix.module.user.userDynamic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.CircleBitmapDisplayer;
import cn.net.lordalix.entity.Dynamic;
import cn.net.lordalix.entity.ListDynamic;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * 我的动态列表
 * 
 */
public class UserDynamicAdaters extends BaseAdapter {

	/**
	 * Null until a reply button is first tapped; afterwards it is the EditText of the row whose
	 * button was tapped last.
	 */
	public EditText editText;
	ImageLoader imageLoader = ImageLoader.getInstance();
	private List<Dynamic> list;
	private Context context;
	private Handler handler;
	private LayoutInflater inflater;
	DisplayImageOptions options;

	public UserDynamicAdaters(ListDynamic listDynamic, Context context, Handler handler) {

		// Keeps the ListDynamic's own list reference; setList swaps it and redraws.
		this.list = listDynamic.getList();
		
		this.context = context;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(0)).build();
	}

	public void setList(ListDynamic listDynamic) {
		// The activity passes the same ListDynamic after appending a page, so the swap may keep
		// the same object and the refresh rebinds the rows.
		list = listDynamic.getList();
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHoder viewHoder;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.item_my_dynamic, null);
			viewHoder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHoder.dongTaiContent = (TextView) convertView.findViewById(R.id.item_my_dynamic_content);
			viewHoder.my_dongtai_huifu_user_name = (TextView) convertView.findViewById(R.id.my_dongtai_huifu_user_name);
			viewHoder.my_dongtai_huifu_content = (TextView) convertView.findViewById(R.id.my_dongtai_huifu_content);
			viewHoder.my_dongtai_huifu_date = (TextView) convertView.findViewById(R.id.my_dongtai_huifu_date);
			viewHoder.my_dongtai_huifu_other_name = (TextView) convertView
					.findViewById(R.id.my_dongtai_huifu_other_name);
			viewHoder.my_dongtai_huifu_btn = (TextView) convertView.findViewById(R.id.my_dongtai_huifu_btn);
			viewHoder.my_fongtai_user_icon = (ImageView) convertView.findViewById(R.id.my_fongtai_user_icon);
			viewHoder.commentLinear = (LinearLayout) convertView.findViewById(R.id.my_dongtai_huifu_linear);
			viewHoder.ly_tz = (LinearLayout) convertView.findViewById(R.id.ly_tz);
			viewHoder.et_text = (EditText) convertView.findViewById(R.id.et_text);
			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}

		// getPictureUrl must not be null. Only the first URL is shown, and visibility is set on
		// both paths because rows are recycled.
		if (list.get(position).getPictureUrl().size() > 0) {
			viewHoder.iv_img.setVisibility(View.VISIBLE);
			ViewUtil.bindView(viewHoder.iv_img, list.get(position).getPictureUrl().get(0).toString());
		} else {
			viewHoder.iv_img.setVisibility(View.GONE);
		}

		viewHoder.my_dongtai_huifu_content.setText(list.get(position).getReplycontent().toString());

		// getContent must not be null; empty content hides the view instead of showing a blank
		// line.
		if (list.get(position).getContent().length() > 0) {
			viewHoder.dongTaiContent.setVisibility(View.VISIBLE);
			viewHoder.dongTaiContent.setText(list.get(position).getContent().toString());
		} else {
			viewHoder.dongTaiContent.setVisibility(View.GONE);
		}

		viewHoder.my_dongtai_huifu_date.setText(list.get(position).getCommentTime().toString());

		viewHoder.my_dongtai_huifu_other_name.setText(list.get(position).getUserName().toString());
		ViewUtil.BindBoundView(viewHoder.my_fongtai_user_icon, list.get(position).getIcon().toString());
		// A recycled row still holds the reply lines of its previous item; clearing first keeps
		// them from piling up.
		viewHoder.commentLinear.removeAllViews();
		// With null or empty replies the block is left empty.
		if (list.get(position).getReplys() != null && !list.get(position).getReplys().isEmpty()) {

			// Each reply gets its own horizontal LinearLayout holding one 13sp TextView. Name "
			// abc " and content " hi " become "abc:hi" after trimming.
			for (int i = 0; i < list.get(position).getReplys().size(); i++) {
				LinearLayout mLinearLayout = new LinearLayout(context);

				mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

				mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
				TextView tvComment = new TextView(context);
				tvComment.setTextSize(13);
				LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				String content = list.get(position).getReplys().get(i).getContent().trim().toString();
				tvComment.setText(list.get(position).getReplys().get(i).getYourname().trim().toString() + ":"
						+ content);
				mLinearLayout.addView(tvComment, mLayoutParams);

				viewHoder.commentLinear.addView(mLinearLayout);
			}
		}

		// what 1 asks the handler to open the row; the handler reads tid and fid again from its
		// own list by position.
		viewHoder.ly_tz.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				Bundle bundle = new Bundle();
				bundle.putString("tid", list.get(position).getTid());
				bundle.putString("fid", list.get(position).getFid());
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		// A final copy lets the listener below read this row's holder, which the non-final local
		// would not allow.
		final ViewHoder hoder = viewHoder;
		viewHoder.my_dongtai_huifu_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored before the message is sent, so the handler's owner can clear this field
				// once the reply succeeds.
				editText = hoder.et_text;
				System.out.println("position" + position + "--" + hoder.et_text.getText().toString());
				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				// what 2 carries the text as typed at tap time under the key "et_context".
				bundle.putString("pid", list.get(position).getPid());
				bundle.putInt("position", position);
				bundle.putString("et_context", hoder.et_text.getText().toString());
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		return convertView;
	}

	/**
	 * Inner class, so the adapter can read its private fields directly.
	 */
	class ViewHoder {

		private LinearLayout commentLinear;

		private ImageView iv_img;
		private TextView dongTaiContent;
		private TextView my_dongtai_huifu_user_name;
		private TextView my_dongtai_huifu_content;
		private TextView my_dongtai_huifu_other_name;
		private TextView my_dongtai_huifu_date;
		private TextView my_dongtai_huifu_btn;
		private ImageView my_fongtai_user_icon;
		private EditText et_text;
		private LinearLayout ly_tz;

	}

}
