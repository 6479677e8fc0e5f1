/*
 * Binds the maps built by UserDaotai to rows of person_dynamic_lv. New rows store their looked-up
 * views in a ViewHolder set as the row's tag, and recycled rows take it back from the tag. Each
 * bind fills the icon, names, texts and time, and shows the first picture only when the map has
 * one. Tapping the count area starts CircleActivity with the row's tid and fid. Tapping the
 * comment area only shows a toast. The list is the caller's own object, so its changes appear
 * after notifyDataSetChanged.
 */
package cn.net.lordalix.module.user.userDynamic;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.module.common.circle.CircleActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 动态
 */
public class UserDongtaiAdapter extends BaseAdapter {

	public Context context;
	/**
	 * Same reference the caller passed in; positions index straight into it.
	 */
	public ArrayList<HashMap<String, Object>> list;

	/**
	 * Shared by all getView calls and reassigned on each one, so it only refers to the row being
	 * bound during that call.
	 */
	private ViewHolder holder;
	public LayoutInflater inflater;

	public UserDongtaiAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is just its index in the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing the parent with attachToRoot false applies the layout's root parameters
			// while leaving the ListView to attach the row.
			convertView = inflater.inflate(R.layout.person_dynamic_lv, parent, false);
			holder.other_name = (TextView) convertView.findViewById(R.id.other_name);
			holder.user_fName = (TextView) convertView.findViewById(R.id.user_fName);
			holder.user_ziName = (TextView) convertView.findViewById(R.id.user_ziName);
			holder.user_comment_time = (TextView) convertView.findViewById(R.id.user_comment_time);
			holder.comment_user = (LinearLayout) convertView.findViewById(R.id.comment_user);
			holder.user_Tcount = (RelativeLayout) convertView.findViewById(R.id.user_Tcount);
			holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
			holder.user_tContent = (TextView) convertView.findViewById(R.id.user_tContent);
			holder.other_content = (TextView) convertView.findViewById(R.id.other_content);
			holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
			holder.user_pic = (ImageView) convertView.findViewById(R.id.user_pic);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each key read below must be present. A missing one makes map.get return null, and
		// toString then throws NullPointerException.
		Map<String, Object> map = list.get(position);

		ImageLoader.getInstance().displayImage(map.get("icon").toString(), holder.user_img);
		holder.other_name.setText(map.get("userName").toString());
		holder.other_content.setText(map.get("replycontent").toString());
		holder.user_fName.setText(map.get("fupName").toString());
		holder.user_ziName.setText(map.get("fName").toString());

		holder.user_tContent.setText(map.get("content").toString());
		holder.user_comment_time.setText(map.get("commentTime").toString());
		// A colon follows the author, so "abc" is shown as "abc:".
		holder.user_name.setText(map.get("author").toString() + ":");

		// Both branches set visibility because a recycled row may still show the picture of an
		// earlier item.
		if (map.containsKey("image0")) {
			try {
				String image = map.get("image0").toString();

				if (image != null) {
					holder.user_pic.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(image, holder.user_pic);
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} else {
			holder.user_pic.setVisibility(View.GONE);
		}

		// Listeners are set again on every bind so they use this call's position, not that of the
		// row's previous item.
		holder.comment_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "回复", Toast.LENGTH_LONG).show();
			}
		});
		holder.user_Tcount.setOnClickListener(new View.OnClickListener() {
			private Intent intent;

			@Override
			public void onClick(View v) {
				// "fid" must parse as an integer, or Integer.valueOf throws NumberFormatException
				// and no activity starts. CircleActivity receives "tid" and "fid" as Strings.
				int fid = Integer.valueOf(list.get(position).get("fid").toString());
				intent = new Intent(context, CircleActivity.class);
				intent.putExtra("tid", list.get(position).get("tid").toString());
				intent.putExtra("fid", list.get(position).get("fid").toString());
				context.startActivity(intent);

			}
		});

		return convertView;
	}

	/**
	 * Caches one row's child views so rebinding skips repeated findViewById calls.
	 */
	private class ViewHolder {

		public LinearLayout comment_user;

		public RelativeLayout user_Tcount;

		public TextView other_name;
		public TextView user_fName;
		public TextView user_ziName;
		public ImageView user_img;
		public TextView user_comment_time;
		public TextView user_name;
		public TextView user_tContent;
		public TextView other_content;
		public ImageView user_pic;

	}
}
