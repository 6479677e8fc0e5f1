/*
 * Renders a list of post records, each a map of string keys, into rows of the item_circlelist1
 * layout, reusing inflated rows through a ViewHolder kept in the row's tag. getView fills the
 * avatar, author, split post time, content, reply and like counts and an optional image from each
 * map. Tapping the follow button posts a message to the Handler passed to the three-argument
 * constructor. Tapping the row body opens CircleActivity for that post. The handler and image
 * options are set only by the three-argument constructor.
 */
package cn.net.lordalix.module.common.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.lordalix.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.util.ViewUtil;

public class CircleListAdapter extends BaseAdapter {
    /**
     * The constructors and setList replace this with the caller's own list object, so later
     * changes the caller makes to that list show up here after notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Context context;
    private Handler handler;
    private DisplayImageOptions options;

    public CircleListAdapter(Context context, List<HashMap<String, Object>> list) {
        this.list = list;
        this.context = context;
    }

    public CircleListAdapter(Context context, List<HashMap<String, Object>> list,Handler handler1) {
        this.list = list;
        this.context = context;
        this.handler=handler1;

        // Images are cached on disk, rotated by their EXIF orientation, and decoded as RGB_565,
        // which uses 2 bytes per pixel instead of 4 for ARGB_8888.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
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

    /**
     * Swaps in a new data list and redraws the rows right away.
     */
    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no row can be recycled, so one is inflated and its child views
        // are looked up once and stored in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater from = LayoutInflater.from(context);
            convertView = from.inflate(R.layout.item_circlelist1, null);

            holder.circlelist_item_head = (ImageView) convertView.findViewById(R.id.circlelist_item_head);
            holder.circlelist_item_name = (TextView) convertView.findViewById(R.id.circlelist_item_name);
            holder.circlelist_item_time = (TextView) convertView.findViewById(R.id.circlelist_item_time);
            holder.circlelist_item_time1 = (TextView) convertView.findViewById(R.id.circlelist_item_time1);
            holder.circlelist_item_follow = (Button) convertView.findViewById(R.id.circlelist_item_follow);

            holder.circlelist_item_img = (ImageView) convertView.findViewById(R.id.circlelist_item_img1);
            holder.circlelist_item_description1 = (TextView) convertView.findViewById(R.id.circlelist_item_description1);
            holder.circlelist_item_comment = (TextView) convertView.findViewById(R.id.circlelist_item_comment);
            holder.circlelist_item_praise = (TextView) convertView.findViewById(R.id.circlelist_item_praise);
            holder.linear=(RelativeLayout)convertView.findViewById(R.id.linear);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every key read below, except image0, must be present with a non-null value, because
        // toString is called on it directly.
        final HashMap<String, Object> map = (HashMap<String, Object>) getItem(position);

        ViewUtil.BindBoundView(holder.circlelist_item_head, map.get("icon").toString());
        String author=map.get("author").toString();
        // Names of six or more characters keep their first five and get "...", so "abcdefg" shows
        // as "abcde..."; a five-character name is shown unchanged.
        if (author.length()>=6){
            author=author.substring(0,5)+"...";
            holder.circlelist_item_name.setText(author);
        }else {
            holder.circlelist_item_name.setText(author);
        }
        String time=map.get("postdate").toString();

        // postdate needs at least 11 characters: for "YYYY-MM-DD hh:mm" the first 10 give
        // "YYYY-MM-DD", index 10 is skipped as the separator, and the rest gives "hh:mm".
        String subtime=time.substring(0,10);
        String subtime0=time.substring(11,time.length());

        holder.circlelist_item_time.setText(subtime);
        holder.circlelist_item_time1.setText(subtime0);
        //关注
        holder.circlelist_item_follow.setTag(position);
        // A new listener is set on every bind so that a recycled row's button refers to the
        // current position and not to the row it showed before.
        holder.circlelist_item_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println(position);
                Message msg=new Message();
                msg.what=1;
                Bundle bundle=new Bundle();
                // The author id is read from the list when the button is clicked, not from the
                // captured map, and must be a String or the cast fails.
                bundle.putString("friendid",(String) list.get(position).get("authorid"));
                bundle.putInt("position", position);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        });
        //跳转到帖子详情页面
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, CircleActivity.class);
                // Concatenating with "" turns a missing tid or fid into the text "null" instead of
                // a null extra.
                intent.putExtra("tid",""+map.get("tid"));
                intent.putExtra("fid",""+map.get("fid"));
                context.startActivity(intent);
            }
        });

        // Line breaks in the content are replaced with ";" so the description is shown as one run
        // of text.
        holder.circlelist_item_description1.setText(map.get("content").toString().replace("\n", ";"));
        holder.circlelist_item_comment.setText("评论(" + map.get("replies").toString() + ")");
        holder.circlelist_item_praise.setText("赞(" + map.get("dig").toString() + ")");

        //里面有图片的
        if (map.get("image0")!=null && !map.get("image0").equals("")) {
            holder.circlelist_item_img.setVisibility(View.VISIBLE);
            ViewUtil.bindValue(position,holder.circlelist_item_img,map.get("image0"),options);
        } else {
            holder.circlelist_item_img.setVisibility(View.GONE);
        }

        return convertView;
    }


    /**
     * Holds the child views of one row so that findViewById runs only when a row is inflated;
     * circlelist_item_title is never assigned in getView.
     */
    public static class ViewHolder {
        ImageView circlelist_item_head;
        TextView circlelist_item_name;
        TextView circlelist_item_time;
        TextView circlelist_item_time1;
        Button circlelist_item_follow;//加关注

        ImageView circlelist_item_img;//帖子里面含有图片

        TextView circlelist_item_title;//标题
        TextView circlelist_item_description1;//描述

        TextView circlelist_item_comment;//评论
        TextView circlelist_item_praise;//点赞

        RelativeLayout linear;
    }


    /**
     * Cuts the last num characters and appends num dots, so ("abcdef", 2) gives "abcd.." and num 0
     * returns the string unchanged. A null string or a num larger than the length throws inside
     * the try, and the method then returns "".
     */
    public static String replaceSubString(String str, int num) {
        String strFinal = "";
        try {
            strFinal = str.substring(0, str.length() - num);
            StringBuffer st = new StringBuffer();
            for (int i = 0; i < num; i++) {
                st = st.append(".");
            }
            strFinal += st.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strFinal;
    }
}
