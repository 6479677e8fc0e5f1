/*
 * Shows the chosen image paths in a grid and removes one when its image is tapped. A tap removes
 * that path from the list, saves the shortened list through Util.saveSelectedImags and sends
 * what=1 to the handler. The tap itself does not call notifyDataSetChanged. getSelectedImgs
 * returns the same list object the adapter holds, so removals show through it.
 */
package cn.net.lordalix.module.wodequanzi.photoChoose.adapter;

import java.util.ArrayList;

import net.duohuo.dhroid.util.ViewUtil;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.photoChoose.FileUtil;
import cn.net.lordalix.common.util.photoChoose.Util;

/**
 * 发帖时已选图片的格子：点一张图片把它去掉，保存剩下的选择，并通知 handler(what=1)
 */
public class ChooseImgAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<String> list;
	private GridView gridView;
	private Handler handler;

	public ChooseImgAdapter(Activity activity, ArrayList<String> list, GridView gridView, Handler handler) {
		this.activity = activity;
		this.list = list;
		this.gridView = gridView;
		this.handler = handler;
	}

	public ArrayList<String> getSelectedImgs() {
		return list;
	}

	public void setList(ArrayList<String> list) {
		this.list = list;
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
		if (convertView == null) {
			// Inflated against gridView without attaching, so the cell gets the grid's layout
			// parameters.
			convertView = activity.getLayoutInflater().inflate(R.layout.activity_choose_img, gridView, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.images_choose_img);
		ViewUtil.bindView(iv, FileUtil.getFormatFilePath(list.get(position)));
		// The listener is replaced on each bind, so a recycled cell captures the position it is
		// showing now, not the one it first had.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes by index, relying on position still matching the list at the time of the
				// tap.
				list.remove(position);
				Util.saveSelectedImags(activity, list);
				handler.sendEmptyMessage(1);
			}
		});
		return convertView;
	}
}
