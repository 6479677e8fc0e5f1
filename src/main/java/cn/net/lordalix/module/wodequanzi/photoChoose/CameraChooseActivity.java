/*
 * Shows the device's gallery images in a grid and lets the user pick up to MAX of them. onCreate
 * loads the previous choice through Util.getSeletedImages and lists every image path from
 * MediaStore, newest first. It then drops remembered paths that are no longer in the gallery. Item
 * clicks toggle a path in selected, and the adapter redraws each cell's checkbox from that list.
 * toOk saves the choice through Util.saveSelectedImags and returns it as the "imgList" extra with
 * result code 2; back finishes without saving.
 */
package cn.net.lordalix.module.wodequanzi.photoChoose;

import java.util.ArrayList;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.util.ViewUtil;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.R;
import cn.net.lordalix.common.util.photoChoose.FileUtil;
import cn.net.lordalix.common.util.photoChoose.Util;

/**
 * 从相册（系统 MediaStore 的图片）选图，最多 6 张；确定时 setResult(2)，带 StringArrayList "imgList"
 */
public class CameraChooseActivity extends BaseActivity {
	private static final int MAX = 6;
	@InjectView(click = "toBack", id = R.id.title_main_left)
	private TextView mBack;
	@InjectView(id = R.id.title_main_center)
	private TextView mTitle;
	@InjectView(click = "toOk", id = R.id.title_main_right)
	private TextView mOk;
	@InjectView(id = R.id.images_gv)
	private GridView mGridView;
	/**
	 * Gallery paths in descending DATE_ADDED order; a grid position indexes straight into this
	 * list.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Shared by the click listener and the adapter; it keeps the order of picking, and it is what
	 * toOk saves and returns.
	 */
	private ArrayList<String> selected;
	private ImagesAdapter adapter = new ImagesAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_camera);
		selected = Util.getSeletedImages(this);
		Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves images empty: the null check sits in the loop condition, so the
		// loop body never runs.
		while (c != null && c.moveToNext()) {
			images.add(c.getString(0));
		}
		if (c != null) {
			c.close();
		}
		// Removes remembered picks whose files are no longer among the gallery images, so the
		// count never includes paths the grid cannot show.
		selected.retainAll(images);
		if (images.isEmpty()) {
			Toast.makeText(this, "相册里没有图片", Toast.LENGTH_SHORT).show();
		}
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= MAX) {
					Toast.makeText(CameraChooseActivity.this, "最多只能选择" + MAX + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		showCount();
	}

	private void showCount() {
		mTitle.setText("选择图片(" + selected.size() + "/" + MAX + ")");
	}

	public void toBack(View v) {
		finish();
	}

	public void toOk(View v) {
		Util.saveSelectedImags(this, selected);
		Intent intent = new Intent();
		intent.putStringArrayListExtra("imgList", selected);
		setResult(2, intent);
		finish();
	}

	class ImagesAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.image_grid_item, parent, false);
			}
			// The checkbox is set on every bind, not only on creation, because a recycled cell may
			// still carry the checked state of another image.
			ViewUtil.bindView(convertView.findViewById(R.id.list_item_iv), FileUtil.getFormatFilePath(images.get(position)));
			((CheckBox) convertView.findViewById(R.id.list_item_cb)).setChecked(selected.contains(images.get(position)));
			return convertView;
		}
	}
}
