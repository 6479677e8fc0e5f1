/*
 * Binds a list of string maps, one per friend, to list rows with a sex image, a name, a raw
 * birthday, an icon and a follow label that is always shown. The label reads "取消关注" when type is 1
 * and "关注" otherwise. Every tap posts a Message with what 1 and a Bundle of friendid and position
 * to the handler given at construction. setList swaps the backing list and refreshes the rows.
 */
package cn.net.lordalix.module.user.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

public class UserGzAdatper extends BaseAdapter {
	/**
	 * This initial empty list is replaced by the constructor argument, so it is never the one
	 * shown.
	 */
	private List<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private int type;
	public UserGzAdatper(Context context,ArrayList<HashMap<String, String>> list,Handler handler,int type){
		this.context=context;
		this.handler=handler;
		this.list=list;
		this.type=type;
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}
	
	/**
	 * 设置更新的值
	 * @param list
	 */
	public void setList(List<HashMap<String, String>> list){
		// Replaces the reference without copying; later clicks look up friendid in this new list.
		this.list=list;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView,ViewGroup parent) {
		ViewHoler viewHoler;
		// Inflates and caches child views only for new rows; recycled rows reuse the holder from
		// the tag.
		if(convertView==null){
			viewHoler=new ViewHoler();
			convertView=inflater.inflate(R.layout.test_act_user_gz_adter, null);
			viewHoler.imageView=(ImageView) convertView.findViewById(R.id.iv_img);
			viewHoler.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHoler.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHoler.tv_gz=(TextView) convertView.findViewById(R.id.tv_gz);
			viewHoler.img_sex=(ImageView) convertView.findViewById(R.id.img_sex);
			convertView.setTag(viewHoler);
		}else{
			viewHoler=(ViewHoler) convertView.getTag();
		}
		Map<String, String> itemMap=list.get(position);
		// Only the string "1" picks the man icon; any other value picks the woman icon, and a
		// missing sex key throws.
		if(itemMap.get("sex").equals("1")){
			viewHoler.img_sex.setImageResource(R.drawable.user_man);
		}else{
			viewHoler.img_sex.setImageResource(R.drawable.user_woman);
		}
		viewHoler.tv_name.setText(itemMap.get("friendname").toString());
		// Unlike the fans adapter, the birthday is shown untrimmed.
		String birthdays=itemMap.get("birthday").toString(); 
		viewHoler.tv_time.setText(birthdays);
		viewHoler.tv_gz.setText("取消关注");
		ViewUtil.BindBoundView(viewHoler.imageView, itemMap.get("icon"));
		// Only type 1 gives the cancel label; any other type shows the follow label.
		if(type==1){
			viewHoler.tv_gz.setText("取消关注");
		}else{
			viewHoler.tv_gz.setText("关注");
		}
		// The message is the same whatever the label says; what 1 and the captured position are
		// all the handler gets besides friendid.
		viewHoler.tv_gz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(position);
				Message msg=new Message();
				msg.what=1;
				Bundle bundle=new Bundle();
				bundle.putString("friendid", list.get(position).get("friendid"));
				bundle.putInt("position", position);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}
	
	/**
	 * Holds one row's five child views for reuse.
	 */
	class ViewHoler{
		private ImageView imageView;
		private TextView tv_name;
		private TextView tv_time;
		private TextView tv_gz;
		private ImageView img_sex;
		
	}

}
