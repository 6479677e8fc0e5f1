/*
 * Adapts a list of string maps to list rows, one row per map. Each row shows a video image, a head
 * image bound through BindBoundView, a school name and an author. The list given to the
 * constructor or to setList is held by reference and read on every getView.
 */
package cn.net.lordalix.module.xingguangdadao.adaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

public class daDaoAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	
	/**
	 * The list must be non-null, since getCount calls size() on it.
	 */
	public daDaoAdapter(Context context,ArrayList<HashMap<String, String>> list){
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Swaps in the new list and calls notifyDataSetChanged so the attached list redraws from it.
	 */
	public void setList(ArrayList<HashMap<String, String>> list){
		this.list = list;
		this.notifyDataSetChanged();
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
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		// Rows are recycled: a row is inflated and its views cached in a ViewHoler tag only when
		// no convertView is given. Later calls reuse the cached tag.
		if (convertView == null) {
			holer = new ViewHoler();
			convertView = inflater.inflate(R.layout.act_da_adapter, null);
			holer.im_video = (ImageView) convertView.findViewById(R.id.im_video);
			holer.tv_school = (TextView) convertView.findViewById(R.id.tv_schools);
			holer.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
			holer.im_head = (ImageView) convertView.findViewById(R.id.im_hand);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// Each map needs img_video0, img_hand, school and author. A missing key returns null, and
		// the toString call on it throws NullPointerException.
		Map<String, String> m = list.get(position);
		ViewUtil.bindView(holer.im_video,m.get("img_video0").toString());
		ViewUtil.BindBoundView(holer.im_head,m.get("img_hand").toString());
		holer.tv_school.setText(m.get("school").toString());
		holer.tv_names.setText(m.get("author").toString());
		System.out.println(m.get("author").toString()+"hh");
		return convertView;
	}
	
	
	class ViewHoler{
		private ImageView im_head,im_video;
		private TextView tv_names,tv_school;
	}
}
