package cn.net.lordalix.module.merchant;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

/**
 * Draws order maps as item_user_order rows, keeping each row's views in a ViewHoler stored in the
 * row's tag. The list reference passed in is the one it reads, so rows the caller adds later show
 * after a notify or a new adapter.
 */
public class UserInfoAdatper extends BaseAdapter {

	private Context context;
	private List<HashMap<String, String>> list;
	private LayoutInflater mInflater;

	public UserInfoAdatper(Context context, List<HashMap<String, String>> list) {
		super();
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}


	/**
	 * Swaps in another list and redraws at once.
	 */
	public void setList(List<HashMap<String, String>> list) {
				this.list = list;
				notifyDataSetChanged();
			}
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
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

		// The id is just the position, so it has no tie to any order field.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHoler viewHolder = null;
		// A new row is inflated and its views are looked up once; a reused row gets its holder
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHoler();
			convertView=mInflater.inflate(R.layout.item_user_order,null);

			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			viewHolder.tv_dingdanhao = (TextView) convertView.findViewById(R.id.tv_dingdanhao);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_names = (TextView) convertView.findViewById(R.id.tv_names);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_shuliang = (TextView) convertView.findViewById(R.id.tv_shuliang);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHoler) convertView.getTag();
		}
		// Each map must hold all seven keys, because a missing key yields null and toString then
		// throws.
		Map<String,String> map = list.get(position);
		// The row's own image is loaded every time, so a reused row does not keep the last one.
		ViewUtil.BindBoundViews(viewHolder.iv_img, map.get("goods_img").toString());
		viewHolder.tv_name.setText(map.get("goods_name").toString());
		viewHolder.tv_dingdanhao.setText("订单号:"+map.get("order_sn").toString());
		viewHolder.tv_shuliang.setText("数量:"+map.get("goods_number").toString());
		viewHolder.tv_phone.setText("电话:"+map.get("mobile_phone").toString());
		viewHolder.tv_address.setText("地址:"+map.get("address").toString());
		viewHolder.tv_names.setText("收货人:"+map.get("consignee").toString());
		return convertView;
	}

	 class ViewHoler{
	    private ImageView iv_img;
		private TextView tv_dingdanhao;
		private TextView tv_shuliang;
		private TextView tv_phone;
		private TextView tv_address;
		private TextView tv_names;
		private TextView tv_name;
	}

}
