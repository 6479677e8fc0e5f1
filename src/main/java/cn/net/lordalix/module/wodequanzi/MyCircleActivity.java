/*
 * Shows a circle screen with an auto-scrolling ad banner, a list of posts and a picture whose
 * tapped regions open circle lists. onCreate starts two POST requests. Their callbacks fill AdList
 * and list, which the banner and CircleListAdapter read. The adapter reports follow taps back
 * through handler with a position into list. handler checks login and self-follow before
 * getJoinCareful sends the follow request. Request parameters are small XML strings, and
 * user-supplied ids pass through escapeXml before being embedded.
 */
package cn.net.lordalix.module.wodequanzi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.net.lordalix.MainActivity;
import cn.net.lordalix.MyApplication;
import cn.net.lordalix.R;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.NoScrollView;
import cn.net.lordalix.module.common.circle.CircleListAct;
import cn.net.lordalix.module.common.circle.CircleListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的圈子
 */
public class MyCircleActivity extends BaseActivity{
    private MyCircleActivity mActivity;
    private Context mContext;
    @InjectView(id = R.id.alll_title)
    private RelativeLayout mTitleRlay;
    @InjectView(id = R.id.title_main_center)
    private TextView mTitleContent;
    @InjectView(click = "toBack",id = R.id.title_main_left)
    private TextView mBack;
    @InjectView(id = R.id.autoviewpager)
    private AutoViewPager mAutoViewPage;
    @InjectView(id = R.id.lv)
    private NoScrollView listView;
    /**
     * Banner entries filled by getAds; the page callback in initAutoViewPager indexes into it by
     * each page image's tag.
     */
    private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
    @InjectView(id = R.id.quanzi_home_page)
    private ImageView mHomePage;
    private CircleListAdapter adapter;
    /**
     * position, friendid and Uid are scratch values overwritten by handler on every follow tap.
     */
    private int position;
    private String friendid;
    private String Uid;
    /**
     * Post rows built by getdisplayForumByFup; CircleListAdapter displays them and handler reads
     * "authorid" from the row at the position it receives.
     */
    private List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    private MyApplication application;
    /**
     * Built once in onCreate and reused by every region tap, so each tap overwrites the "fid" and
     * "title" extras before starting CircleListAct.
     */
    private Intent intent;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1, the follow request sent by CircleListAdapter, is handled; other codes
            // fall through to default and are ignored.
            switch (msg.what){
                case 1:
                    if (application.isLogin) {
                        // The position must be a valid index into list; it comes from the adapter,
                        // which is built over the same list.
                        position = msg.getData().getInt("position");
                        System.out.println(position);
                        friendid = (String) list.get(position).get("authorid");
                        System.out.println(friendid.toString());
                        Uid = application.user.getUserId();
                        // Comparing the post author with the logged-in user id blocks following
                        // oneself; only a different author reaches getJoinCareful.
                        if (friendid.equals(Uid)) {
                            Toast.makeText(mContext, "不能对自己关注！", Toast.LENGTH_LONG).show();
                        } else {
                            getJoinCareful(Uid, friendid);
                        }
                    }else {
                        Toast.makeText(mContext,"未登录，请登录！",Toast.LENGTH_LONG).show();
                        // Logged-out path opens MainActivity and switches its bottom tab to index
                        // 2 through the static MainActivity.mActivity, which must already be set.
                        Intent intent= new Intent(mContext, MainActivity.class);
                        startActivity(intent);
                        MainActivity.mActivity.onTabSelected(2);
                        MainActivity.mActivity.mTabBottomWidget.setTabsDisplay(mContext, 2);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_circle);
        mActivity = this;
        mContext = mActivity;
        application = MyApplication.getInstance();
        init();
        // Both requests are only started here; their callbacks fill AdList and list and attach the
        // adapter created two lines below.
        getAds();
        getdisplayForumByFup();
        adapter = new CircleListAdapter(mContext,list, handler);
        // Target for all picture-region taps; the touch listener fills in the extras per tap.
        intent = new Intent(mContext,CircleListAct.class);

        mHomePage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touch coordinates are turned into fractions of the view size so the regions hold
                // at any rendered size; a 400x300 view touched at (192, 30) gives touchX 0.48 and
                // touchY 0.1.
                int width = v.getWidth();
                int height = v.getHeight();
                System.out.println("width:"+width+"height:"+height);
                float coordinate_x = event.getX();
                float coordinate_y = event.getY();
                float touchX =coordinate_x/width;
                float touchY =coordinate_y/height;
                System.out.println("touchX:"+touchX+"touchY:"+touchY);
                // Middle column: with touchX in (0.37, 0.59), touchY in (0.04, 0.27) opens fid 38,
                // so the example point (0.48, 0.1) lands here.
                if(touchX>0.37&&touchX<0.59){
                    if(touchY>0.04&&touchY<0.27){
                        intent.putExtra("fid", "38");
                        intent.putExtra("title","吃货人生");
                        startActivity(intent);
                    }
                // The lower band of the same column opens fid 41 and returns at once, so the row
                // checks below never run for it; touchX 0.55 and touchY 0.5 fits both this band
                // and the fid 18 region but opens only fid 41.
                if(touchY>0.49&&touchY<0.92){
                    intent.putExtra("fid", "41");
                    intent.putExtra("title","娱乐百态");
                    startActivity(intent);
                    return false;
                }
                }

                // Middle row: with touchY in (0.37, 0.6), the right part (touchX 0.5 to 0.93)
                // opens fid 18 and the left part (0.04 to 0.27) opens fid 15; all bounds are
                // strict.
                if(touchY>0.37&&touchY<0.6){
                    if(touchX>0.5&&touchX<0.93){
                        intent.putExtra("fid", "18");
                        intent.putExtra("title","我型我秀");
                        startActivity(intent);
                    }
                    if(touchX>0.04&&touchX<0.27){
                        intent.putExtra("fid", "15");
                        intent.putExtra("title","艺术人生");
                        startActivity(intent);
                    }
                }
                // Returning false leaves the event unconsumed, and no action type is checked, so
                // any event delivered inside a region starts the activity.
                return false;
            }

        });
    }

    private void init() {
        mTitleContent.setText("我的圈子");
    }

    public void toBack(View v){
        this.finish();
    }

    /**
     * 获取广告
     */
    private void getAds() {
        String url = "http://api.circle.example/article/getAds";
        DhNet net = new DhNet(url);
        // Asks plate 4 for up to 5 ads; the XML goes through addParamEncrpty as the single "data"
        // parameter.
        String data = "<XML><Plate_Id>4</Plate_Id><Ad_Num>5</Ad_Num></XML>";
        net.addParamEncrpty("data", data);
        NetTask task = new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONArray array = response.jSONArray();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, Object>map = new HashMap<String, Object>();
                        try {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // If a key is missing, the JSONException skips the remaining puts, yet
                            // the partly filled map is still added to AdList below.
                            map.put("context", jsonObject.get("context"));
                            map.put("pic", jsonObject.get("pic"));
                            map.put("addtime", jsonObject.get("addtime"));
                            map.put("title", jsonObject.get("title"));
                            map.put("adsite", jsonObject.get("adsite"));
                            map.put("adid", jsonObject.get("adid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdList.add(map);
                    }

                }
                // The pager is configured only when ads exist, but setList runs in every case,
                // even with an empty list.
                if (!AdList.isEmpty()) {
                    initAutoViewPager();
                }
                mAutoViewPage.setList(AdList);

            }

        };
        net.doPost(task);
    }
    private void initAutoViewPager() {

        // Turns on the pager's point indicator and supplies a callback that loads each page image
        // from AdList.
        mAutoViewPage.isHavaPoint(true);
        mAutoViewPage.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {

            @Override
            public void setView(ImageView iv_pic) {
                // Expects the pager to have tagged each ImageView with an Integer index into
                // AdList.
                int position = (Integer) iv_pic.getTag();
                ViewUtil.bindView(iv_pic, AdList.get(position).get("pic"));
            }
        };
        mAutoViewPage.setSize(AdList.size());
    }

    /**
     * 取帖子列表
     */
    private void getdisplayForumByFup() {
        String api = "http://api.circle.example/bbs/displayForumByFup";
        DhNet dhNet = new DhNet(api);
        // Asks for forums under Fup 37; the posts come back in the response's "list" array.
        String data="<XML><Fup>37</Fup></XML>";
        dhNet.addParamEncrpty("data",data);
        NetTask netTask = new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONArray array_list = response.jSONArrayFrom("list");
                if(array_list != null) {
                    System.out.println(array_list.toString() + "1111");
                    for (int i = 0; i < array_list.length(); i++) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        try {
                            JSONObject JsonObject_content = (JSONObject) array_list.get(i);
                            map.put("content", JsonObject_content.getString("content"));
                            map.put("author", JsonObject_content.getString("author"));
                            map.put("postdate", JsonObject_content.getString("postdate"));
                            map.put("subject", JsonObject_content.getString("subject"));
                            map.put("authorid", JsonObject_content.getString("authorid"));
                            map.put("dig", JsonObject_content.getInt("dig"));
                            map.put("fight", JsonObject_content.getInt("fight"));
                            map.put("replies", JsonObject_content.getInt("replies"));
                            map.put("shares", JsonObject_content.getInt("shares"));
                            map.put("hits", JsonObject_content.getInt("hits"));
                            map.put("icon", JsonObject_content.getString("icon"));
                            map.put("tid", JsonObject_content.getInt("tid"));
                            map.put("fid", JsonObject_content.getInt("fid"));
                            JSONArray image_json = JsonObject_content.getJSONArray("image");
                            // Images are stored under numbered keys image0, image1 and so on; a
                            // post with two images gets image0 and image1.
                            for (int j = 0; j < image_json.length(); j++) {
                                map.put("image" + j, image_json.get(j));
                            }

                            // A row is added only after every field parsed; a JSONException drops
                            // the whole post.
                            list.add(map);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // setAdapter runs once per array element, rebinding the same adapter over
                        // the growing list.
                        listView.setAdapter(adapter);
                    }
              }
            }
        };
        dhNet.doPost(netTask);
    }

    private void getJoinCareful(String Userid,String Friendid){
        String api = "http://api.circle.example/bbs/joinCareful";
        DhNet dhNet = new DhNet(api);
        // Both ids are escaped before being placed between XML tags so their characters cannot
        // change the request structure.
        String data="<XML><Uid>"+escapeXml(Userid)+"</Uid><Friendid>"+escapeXml(Friendid)+"</Friendid></XML>";
        dhNet.addParamEncrpty("data",data);
        NetTask netTask = new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject  jsonObject= response.jSON();
                System.out.println(String.valueOf(jsonObject)+"关注");
                if(jsonObject !=null){
                    try {
                       int code = jsonObject.getInt("code");
                        // Only code 10000 counts as success; every other code shows the
                        // already-following message.
                        if(code==10000){
                            Toast.makeText(mContext,"关注成功",Toast.LENGTH_LONG).show();
                        }else{
                            Toast.makeText(mContext,"你已关注",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        dhNet.doPost(netTask);
    }

    /**
     * 转义 XML 特殊字符，防止参数改变请求结构
     */
    private static String escapeXml(String value) {
        // String.valueOf turns a null id into the text "null" instead of throwing.
        String text = String.valueOf(value);
        // Ampersand is replaced first so the entities produced by the later replacements are not
        // escaped again; "a<b&c" becomes "a&lt;b&amp;c".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }
}
