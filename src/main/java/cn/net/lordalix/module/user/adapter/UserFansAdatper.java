/*
 * Binds a list of string maps, one per friend, to list rows that show a name, a birthday, an icon,
 * a sex image and an optional follow label. The list and handler are held by reference from
 * construction, so rows reflect the caller's list whenever the view rebuilds. When type is not 1,
 * tapping the label posts a Message with what 2 and a Bundle carrying friendid and position to the
 * caller's handler, which acts on it.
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
import java.util.Map;

import net.duohuo.dhroid.util.ViewUtil;

public class UserFansAdatper extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<HashMap<String, String>> list;
	private Handler handler;
	private int type;
	/**
	 * The list is kept by reference, not copied. type only decides whether the follow label
	 * appears, and handler receives the label's click messages.
	 */
	public UserFansAdatper(Context context,ArrayList<HashMap<String,String>> list,int type,Handler handler){
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		this.type=type;
		this.handler=handler;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler viewHoler;
		// Row views are inflated once and their child lookups cached in the tag; a recycled
		// convertView reuses the cached holder, so every field below must be reset on each bind.
		if(convertView==null){
			viewHoler=new ViewHoler();
			convertView=inflater.inflate(R.layout.test_act_user_fans_adter, null);
			viewHoler.imageView=(ImageView) convertView.findViewById(R.id.iv_img);
			viewHoler.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHoler.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHoler.img_sex=(ImageView) convertView.findViewById(R.id.img_sex);
			viewHoler.tv_gz=(TextView) convertView.findViewById(R.id.tv_gz);
		
			
			convertView.setTag(viewHoler);
		}else{
			viewHoler=(ViewHoler) convertView.getTag();
		}
		Map<String, String> itemMap=list.get(position);
		// Every key read with toString here throws NullPointerException if the map lacks it.
		viewHoler.tv_name.setText(itemMap.get("friendname").toString());
		// Keeps the first 10 characters of birthday; a shorter one (e.g. never set) is shown as it is.
		// A missing birthday key throws.
		String birthdays=itemMap.get("birthday").toString(); 
		birthdays=birthdays.length()>10?birthdays.substring(0, 10):birthdays;
		viewHoler.tv_time.setText(birthdays);
		ViewUtil.BindBoundView(viewHoler.imageView, itemMap.get("icon"));
		
		// sex is compared as the string "1", which shows the man icon; any other value, such as
		// "0" or "2", shows the woman icon, and a missing key throws.
		if(itemMap.get("sex").equals("1")){
			viewHoler.img_sex.setImageResource(R.drawable.user_man);
		}else{
			viewHoler.img_sex.setImageResource(R.drawable.user_woman);
		}
		// Both branches set visibility because recycled rows keep the last state; type 1 hides the
		// label, any other value shows it.
		if(type==1){
			viewHoler.tv_gz.setVisibility(View.GONE);
		}else{
			viewHoler.tv_gz.setVisibility(View.VISIBLE);
			viewHoler.tv_gz.setText("关注");
			// A new listener is set on each bind and captures this row's position; friendid is
			// read from the list at click time, so it comes from whatever map sits at that index
			// then.
			viewHoler.tv_gz.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.out.println(position);
					Message msg=new Message();
					// The handler tells the two adapters apart by what: this one sends 2,
					// UserGzAdatper sends 1.
					msg.what=2;
					Bundle bundle=new Bundle();
					bundle.putString("friendid", list.get(position).get("friendid"));
					bundle.putInt("position", position);
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			});
		}
		
		return convertView;
	}

	/**
	 * Caches the five child views of one row so getView skips repeated findViewById calls.
	 */
	class ViewHoler{
		private ImageView imageView;
		private TextView tv_name;
		private TextView tv_time;
		private ImageView img_sex;
		private TextView tv_gz;
		
	}
}
