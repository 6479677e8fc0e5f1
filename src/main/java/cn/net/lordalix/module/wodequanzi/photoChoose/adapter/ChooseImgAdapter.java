// TODO(issue 5): the chosen-photo grid of SendPostActivity; removing a photo sends what=1 to the handler.
package cn.net.lordalix.module.wodequanzi.photoChoose.adapter;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView != null ? convertView : new View(activity);
	}
}
