/*
 * Builds a brand-mall home screen from four independent POST requests that onCreate starts: an ad
 * carousel, ten category image URLs, ten category names with their ids, and a grid of shops. Each
 * response callback appends into its own list field (AdList, listdata, data, list), and the views
 * and click handlers read those lists by index. So a tap does something only once the matching
 * reply has filled the list. Category taps and the text box open Mph_acty with the lid and a
 * goodsType_id extra. A shop tap opens ShopActivity or ItemdianpuActivity depending on the shop's
 * ismarket value. Pull-to-refresh gestures only close their indicator after one second and reload
 * nothing.
 */
package cn.net.lordalix.module.mingpinhui.dianpu1;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.AutoViewPager;
import cn.net.lordalix.common.view.NoScroolGridView;
import cn.net.lordalix.common.view.PullToRefreshLayout;
import cn.net.lordalix.common.view.PullToRefreshView;
import cn.net.lordalix.module.mingpinhui.dianpu.ItemdianpuActivity;
import cn.net.lordalix.module.mingpinhui.shangcheng.ShopActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;
import net.duohuo.dhroid.view.RefreshAndMoreListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemMph_Activity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * Both refresh listeners are this activity; onCreate registers them, and each gesture is
     * answered by a delayed complete call.
     */
    @InjectView(id = R.id.main_pull_refresh_view)
    private PullToRefreshView mPullToRefreshView ;
    @InjectView(id=R.id.refresh_view1)
    private PullToRefreshLayout pullToRefreshLayout;//下拉刷新

    @InjectView(id = R.id.title_seek1)
    private ImageView seek;
    @InjectView(id = R.id.alll_title)
    private RelativeLayout mTitleRlay;//标题栏
    @InjectView(click = "toBack", id = R.id.title_main_left)
    private TextView mBack;//返回
    @InjectView(id = R.id.title_main_center)
    private TextView mtitle;
    @InjectView(id=R.id.refresh_view1)//更多列表显示
    private RefreshAndMoreListView lv_search_company;
    private ItemMPHAdapter itemMPHAdapter;
    /**
     * Shop rows parsed by getExplain, each with seven string keys; the grid click listener reads a
     * row by the tapped position, so grid positions must line up with this list's order.
     */
    private List<HashMap<String ,Object>> list = new ArrayList<>();
    private List<HashMap<String ,Object>> list2 = new ArrayList<>();
    private List<HashMap<String ,Object>> list3 = new ArrayList<>();

    @InjectView(id=R.id.famous_search_et)//搜索控件
    private EditText dialog_map_et;//搜索控件
    @InjectView(id=R.id.famous_search1)
    private ImageView famous_search;
    @InjectView(click="clickView",id = R.id.dialog_map_search)//搜索
    private ImageButton dialog_map_search;

    /**
     * Taken from the inflated dialog layout in onCreate rather than injected, because the view
     * lives in the dialog's own view tree, not the activity's content view.
     */
    private GridView dialog_map_gl;
    private AlertDialog alertDialog;
    private Context mContext;
    private View layout;
    private AutoViewPager autoViewPager;
    @InjectView(click = "onclick",id = R.id.fenlei1)//分類模塊
    private ImageView f1;
    @InjectView(click = "onclick",id = R.id.fenlei2)
    private ImageView f2;
    @InjectView(click = "onclick",id = R.id.fenlei3)
    private ImageView f3;
    @InjectView(click = "onclick",id = R.id.fenlei4)
    private ImageView f4;
    @InjectView(click = "onclick",id = R.id.fenlei5)
    private ImageView f5;
    @InjectView(click = "onclick",id = R.id.fenlei6)
    private ImageView f6;
    @InjectView(click = "onclick",id = R.id.fenlei7)
    private ImageView f7;
    @InjectView(click = "onclick",id = R.id.fenlei8)
    private ImageView f8;
    @InjectView(click = "onclick",id = R.id.fenlei9)
    private ImageView f9;
    @InjectView(click = "onclick",id = R.id.fenlei0)
    private ImageView f0;

    @InjectView(id =R.id.act_goodsDetails_scv)//scrollview
    private ScrollView goodsDetails_scv;

    @InjectView(id = R.id.grid_content_vie1111)
    private NoScroolGridView gridView;
    @InjectView(click = "onclick",id = R.id.f1)
    private TextView fenlei1;
    @InjectView(click = "onclick",id = R.id.f2)
    private TextView fenlei2;
    @InjectView(click = "onclick",id = R.id.f3)
    private TextView fenlei3;
    @InjectView(click = "onclick",id = R.id.f4)
    private TextView fenlei4;
    @InjectView(click = "onclick",id = R.id.f5)
    private TextView fenlei5;
    @InjectView(click = "onclick",id = R.id.f6)
    private TextView fenlei6;
    @InjectView(click = "onclick",id = R.id.f7)
    private TextView fenlei7;
    @InjectView(click = "onclick",id = R.id.f8)
    private TextView fenlei8;
    @InjectView(click = "onclick",id = R.id.f9)
    private TextView fenlei9;
    @InjectView(click = "onclick",id = R.id.f0)
    private TextView fenlei0;
    @InjectView(id = R.id.title_main_center)
    private TextView tvTitleCommenCenter;

    private ItemMph_Activity mActivity ;
    private String form;
    ArrayList<String> listdata = new ArrayList<>();
/**
 * Sent unchanged as the "lid" extra with every launch of Mph_acty from this screen.
 */
private String lid ="hh";
    /**
     * Sent as the goodsType_id extra only by the text box click, in place of an id from data.
     */
    private String Brand_id = "kong";
    public List<HashMap<String, Object>> typeData = new ArrayList<HashMap<String, Object>>();
    /**
     * Category entries from getType, each holding "name" (the JSON description) and
     * "goodsType_id". Replies are appended and the list is never cleared, so slots always read
     * indices 0 to 9 of the first entries received.
     */
    public List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
    /**
     * GLAdapter.getView appends every CheckedTextView it creates, so this list grows with each
     * redraw and can hold several views for one position.
     */
    public List<CheckedTextView> checkedTextViews = new ArrayList<CheckedTextView>();
    /**
     * Ad maps from getAds; the carousel callback indexes into it by the view's tag, so its size
     * must match what setSize was given.
     */
    private List<HashMap<String, Object>> AdList = new ArrayList<HashMap<String, Object>>();
    private HashMap<String, Object> hashMap = new HashMap<String, Object>();
    public List<HashMap<String, Object>> companyData = new ArrayList<HashMap<String, Object>>();
    /**
     * onFooterRefresh adds one to this after its one-second delay, so it counts completed footer
     * gestures, starting from 1.
     */
    private int page = 1;
    private int pageSize = 50;
    private int goodsIdType;
    /**
     * Sent as CompanyNum in getExplain's request; CompanyCatNum below is sent alongside it.
     */
    private int CompanyNum = 100;
    private int CompanyCatNum = 8;
    @InjectView(id = R.id.iv_textbox)
    private LinearLayout iv_text;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_mph_);
        mtitle.setText("名品汇");
        mActivity = ItemMph_Activity.this;
        mContext = ItemMph_Activity.this;
        getAds();


        seek.setVisibility(View.GONE);
        // Inflated without a parent so it can become the AlertDialog's content view; its child
        // views are then looked up on this layout rather than on the activity.
        layout = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_map, null);
        alertDialog = new AlertDialog.Builder(mActivity).setView(layout)
                .create();
        autoViewPager = (AutoViewPager) findViewById(R.id.autoviewpager1);
        // Replaces the reference injected from the activity layout with the button inside the
        // dialog layout, so later uses of this field refer to the dialog's button.
        dialog_map_search = (ImageButton) layout
                .findViewById(R.id.dialog_map_search);
        dialog_map_gl = (GridView) layout.findViewById(R.id.dialog_map_gl);


        // The three requests do not depend on each other and may answer in any order; each one
        // fills only its own list and its own views.
        getmphUi();
        getType(10);

        getExplain(CompanyNum,CompanyCatNum);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);

        // Any exception thrown while building or starting the intent is swallowed, so a failed
        // launch leaves the user on this screen with no message.
        iv_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(mContext, Mph_acty.class);
                    intent.putExtra("lid", lid);
                    intent.putExtra("goodsType_id", Brand_id);
                    startActivity(intent);
                } catch (Exception e) {

                }

            }
        });

    }




    /**
     * The image fenleiN and the text fN open the same screen with the same goodsType_id, taken
     * from data at index N-1; fenlei0 and f0 use index 9. A slot whose category getType's
     * response has not filled (not yet arrived, failed, or a shorter list) opens nothing.
     */
    public void onclick(View v) {
        // Only IndexOutOfBoundsException is caught. For example, tapping fenlei3 while data holds
        // two entries fails at data.get(2), prints a stack trace and starts nothing.
        try {
        switch (v.getId()) {
            case R.id.fenlei1:
                Intent intent = new Intent(mContext, Mph_acty.class);
                intent.putExtra("lid",lid);
                intent.putExtra("goodsType_id",data.get(0).get("goodsType_id").toString());
                startActivity(intent);
                break;
            case R.id.f1:
                Intent intent1 = new Intent(mContext, Mph_acty.class);
                intent1.putExtra("lid",lid);
                intent1.putExtra("goodsType_id",data.get(0).get("goodsType_id").toString());
                startActivity(intent1);
                break;
            case R.id.fenlei2:
                Intent intent2 = new Intent(mContext, Mph_acty.class);
                intent2.putExtra("lid",lid);
                intent2.putExtra("goodsType_id",data.get(1).get("goodsType_id").toString());

                startActivity(intent2);
                break;
            case R.id.f2:
                Intent intent3 = new Intent(mContext, Mph_acty.class);
                intent3.putExtra("lid",lid);
                intent3.putExtra("goodsType_id",data.get(1).get("goodsType_id").toString());
                startActivity(intent3);
                break;
            case R.id.fenlei3:
                Intent intent4 = new Intent(mContext, Mph_acty.class);
                intent4.putExtra("lid",lid);
                intent4.putExtra("goodsType_id",data.get(2).get("goodsType_id").toString());
                startActivity(intent4);
                break;
            case R.id.f3:
                Intent intent5 = new Intent(mContext, Mph_acty.class);
                intent5.putExtra("lid",lid);
                intent5.putExtra("goodsType_id",data.get(2).get("goodsType_id").toString());
                startActivity(intent5);
                break;
            case R.id.fenlei4:
                Intent intent6 = new Intent(mContext, Mph_acty.class);
                intent6.putExtra("goodsType_id",data.get(3).get("goodsType_id").toString());
                intent6.putExtra("lid",lid);
                startActivity(intent6);
                break;
            case R.id.f4:
                Intent intent7 = new Intent(mContext, Mph_acty.class);
                intent7.putExtra("goodsType_id",data.get(3).get("goodsType_id").toString());
                intent7.putExtra("lid",lid);
                startActivity(intent7);
                break;
            case R.id.fenlei5:
                Intent intent8 = new Intent(mContext, Mph_acty.class);
                intent8.putExtra("goodsType_id",data.get(4).get("goodsType_id").toString());
                intent8.putExtra("lid",lid);
                startActivity(intent8);
                break;
            case R.id.f5:
                Intent intent9 = new Intent(mContext, Mph_acty.class);
                intent9.putExtra("goodsType_id",data.get(4).get("goodsType_id").toString());
                intent9.putExtra("lid",lid);
                startActivity(intent9);
                break;
            case R.id.fenlei6:
                Intent intent10 = new Intent(mContext, Mph_acty.class);
                intent10.putExtra("goodsType_id",data.get(5).get("goodsType_id").toString());
                intent10.putExtra("lid",lid);
                startActivity(intent10);
                break;
            case R.id.f6:
                Intent intent11 = new Intent(mContext, Mph_acty.class);
                intent11.putExtra("goodsType_id",data.get(5).get("goodsType_id").toString());
                intent11.putExtra("lid",lid);
                startActivity(intent11);
                break;
            case R.id.fenlei7:
                Intent intent12 = new Intent(mContext, Mph_acty.class);
                intent12.putExtra("goodsType_id",data.get(6).get("goodsType_id").toString());
                intent12.putExtra("lid",lid);
                startActivity(intent12);
                break;
            case R.id.f7:
                Intent intent13 = new Intent(mContext, Mph_acty.class);
                intent13.putExtra("goodsType_id",data.get(6).get("goodsType_id").toString());
                intent13.putExtra("lid",lid);
                startActivity(intent13);
                break;
            case R.id.fenlei8:
                Intent intent14 = new Intent(mContext, Mph_acty.class);
                intent14.putExtra("goodsType_id",data.get(7).get("goodsType_id").toString());
                intent14.putExtra("lid",lid);
                startActivity(intent14);
                break;
            case R.id.f8:
                Intent intent15 = new Intent(mContext, Mph_acty.class);
                intent15.putExtra("goodsType_id",data.get(7).get("goodsType_id").toString());
                intent15.putExtra("lid",lid);
                startActivity(intent15);
                break;
            case R.id.fenlei9:
                Intent intent16 = new Intent(mContext, Mph_acty.class);
                intent16.putExtra("goodsType_id",data.get(8).get("goodsType_id").toString());
                intent16.putExtra("lid",lid);
                startActivity(intent16);
                break;
            case R.id.f9:
                Intent intent17 = new Intent(mContext, Mph_acty.class);
                intent17.putExtra("goodsType_id",data.get(8).get("goodsType_id").toString());
                intent17.putExtra("lid",lid);
                startActivity(intent17);
                break;
            case R.id.fenlei0:
                Intent intent18 = new Intent(mContext, Mph_acty.class);
                intent18.putExtra("goodsType_id",data.get(9).get("goodsType_id").toString());
                intent18.putExtra("lid",lid);
                startActivity(intent18);
                break;
            case R.id.f0:
                Intent intent19 = new Intent(mContext, Mph_acty.class);
                intent19.putExtra("goodsType_id",data.get(9).get("goodsType_id").toString());
                intent19.putExtra("lid",lid);
                startActivity(intent19);
                break;
        }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }



    /**
     * Bound through the injected click on title_main_left; it closes this screen just as the back
     * key would.
     */
    public void toBack(View v){
        this.finish();
    }


    /**
     * Posts the two counts as an XML string through addParamEncrpty. For example, onCreate's 100
     * and 8 give <XML><CompanyNum>100</CompanyNum><CompanyCatNum>8</CompanyCatNum></XML>.
     */
    public void getExplain(Integer CompanyNum, Integer CompanyCatNum){
        DhNet dhNet = new DhNet("http://api.mallhost.example/goods/getFamousIndexMessage");
        dhNet.addParamEncrpty("data", "<XML>" +
                "<CompanyNum>" + CompanyNum + "</CompanyNum>" +
                "<CompanyCatNum>" + CompanyCatNum + "</CompanyCatNum>" +
                "</XML>");
        NetTask netTask = new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONObject json = response.jSON();
                System.out.println(json);
                try {
                    // A reply without a JSON object skips parsing, but the grid click listener
                    // below is still installed, over whatever list already holds.
                    if (json != null) {
                        // getString throws if any element lacks one of the seven keys. The catch
                        // then skips the adapter and the listener, yet the rows parsed before the
                        // bad element stay in list.
                        JSONArray array = json.getJSONArray("companyNames");
                        for (int i = 0; i < array.length(); i++) {
                            HashMap<String, Object> hashMap = new HashMap<String, Object>();
                            JSONObject object = array.getJSONObject(i);
                            hashMap.put("companyName",object.getString("companyName"));
                            hashMap.put("shopImage",object.getString("shopImage"));
                            hashMap.put("userId",object.getString("userId"));
                            hashMap.put("shop_id",object.getString("shop_id"));
                            hashMap.put("longitude",object.getString("longitude"));
                            hashMap.put("ismarket",object.getString("ismarket"));
                            hashMap.put("latitude",object.getString("latitude"));
                            list.add(hashMap);
                        }
                        // A new adapter is built over the shared list on each reply; because list
                        // is only appended to, a second reply would show old and new shops
                        // together.
                        itemMPHAdapter = new ItemMPHAdapter(mContext,list);
                        gridView.setAdapter(itemMPHAdapter);
                    }
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            // The ismarket value is compared as the text "true". For example, a
                            // row whose ismarket is "true" opens ShopActivity with its shop_id
                            // under "mid", and any other value opens ItemdianpuActivity with
                            // shop_id and companyName.
                            if(list.get(position).get("ismarket").toString().equals("true")) {
                                Intent intent = new Intent(mContext, ShopActivity.class);
                                intent.putExtra("mid", (String) list.get(position).get("shop_id"));
                                startActivity(intent);
                            }else{
                                Intent intent = new Intent(mContext, ItemdianpuActivity.class);
                                intent.putExtra("shop_id", (String) list.get(position).get("shop_id"));
                                intent.putExtra("companyName", (String) list.get(position).get("companyName"));
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        dhNet.doPost(netTask);
    }

    /**
     * Count caps how many categories are asked for; onCreate passes 10, matching the ten slots
     * that onclick reads.
     */
    private void getType(final Integer Count){
        final DhNet net = new DhNet("http://api.mallhost.example/goods/getCompanyNum");
        net.addParamEncrpty("data", "<XML>" +
                "<Count>"+Count+"</Count>"+
                "</XML>");
        net.doPost(new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                try {
                    // A reply with no JSON body makes response.jSON() null; the resulting
                    // exception lands in the catch below, so no slot text is set.
                    JSONArray goods_array_json=  response.jSON().getJSONArray("list");
                    for (int i = 0; i <goods_array_json.length();i++){
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        JSONObject goods_json = (JSONObject) goods_array_json.get(i);
                        // The server's description field is stored under "name"; GLAdapter and the
                        // slot labels read it by that key.
                        hashMap.put("name", goods_json.getString("description"));
                        hashMap.put("goodsType_id", goods_json.getString("goodsType_id"));
                        data.add(hashMap);
                    }
                  // A shorter list fills the first slots and stops at the first missing one; a
                  // reply without a body fills none.
                  fenlei1.setText(data.get(0).get("name").toString());
                    fenlei2.setText(data.get(1).get("name").toString());
                    fenlei3.setText(data.get(2).get("name").toString());
                    fenlei4.setText(data.get(3).get("name").toString());
                    fenlei5.setText(data.get(4).get("name").toString());
                    fenlei6.setText(data.get(5).get("name").toString());
                    fenlei7.setText(data.get(6).get("name").toString());
                    fenlei8.setText(data.get(7).get("name").toString());
                    fenlei9.setText(data.get(8).get("name").toString());
                    fenlei0.setText(data.get(9).get("name").toString());





                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
/**
 * Posts an empty XML envelope and expects a top-level JSON array of image URL strings in reply.
 */
private void getmphUi(){
    final DhNet net = new DhNet("http://api.mallhost.example/goods/mphUi");
    net.addParamEncrpty("data", "<XML>" +
              "</XML>");
    net.doPost(new NetTask(mContext) {
        @Override
        public void doInUI(Response response, Integer transfer) {
            // A null array, when the body is not an array, skips the whole block, leaving the ten
            // category images unset.
            JSONArray json =  response.jSONArray();
            System.out.println(json+"=====================================");
            if(json!=null){
                for (int i = 0; i < json.length();i++){
                    try {
                        // Each element is stored through toString, so non-string entries are kept
                        // as their JSON text; listdata is never cleared between replies.
                        listdata.add(json.get(i).toString());
                        System.out.println(listdata+ "===================listdata==================");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The ten URLs map in order to f1..f9 and then f0, so index 9 feeds f0. Fewer than
                // ten elements fill the first slots and stop at the first missing one.
                try {
                    ImageLoader.getInstance().displayImage(listdata.get(0).toString(),f1);
                    ImageLoader.getInstance().displayImage(listdata.get(1).toString(),f2);
                    ImageLoader.getInstance().displayImage(listdata.get(2).toString(),f3);
                    ImageLoader.getInstance().displayImage(listdata.get(3).toString(),f4);
                    ImageLoader.getInstance().displayImage(listdata.get(4).toString(),f5);
                    ImageLoader.getInstance().displayImage(listdata.get(5).toString(),f6);
                    ImageLoader.getInstance().displayImage(listdata.get(6).toString(),f7);
                    ImageLoader.getInstance().displayImage(listdata.get(7).toString(),f8);
                    ImageLoader.getInstance().displayImage(listdata.get(8).toString(),f9);
                    ImageLoader.getInstance().displayImage(listdata.get(9).toString(),f0);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
        }
    });


}

    /**
     * Calls stop on the shared ImageLoader before normal back handling, so image loads started for
     * this screen are not left running.
     */
    @Override
    public void onBackPressed() {

        ImageLoader.getInstance().stop();
        super.onBackPressed();
    }

    /**
     * Lists the category names from data as CheckedTextViews, one per entry, with each view tagged
     * by its position. A fresh view is inflated on every call and convertView is never reused, so
     * nothing carries state from an earlier row.
     */
    class GLAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_map, null);
            CheckedTextView ct_tv = (CheckedTextView) view.findViewById(R.id.item_dialog_map_ctv);
            checkedTextViews.add(ct_tv);
            // The cast assumes each data entry is a HashMap whose "name" value is a String, as
            // getType stores it.
            String key = (String) ((HashMap<String ,Object>)getItem(position)).get("name");
            ct_tv.setText(key.toString());
            ct_tv.setTag(position);
            return view;
        }
    }

    /**
     * Posts the plate and ad-count values as a fixed XML string; the reply is expected to be a
     * JSON array of ad objects.
     */
    private void getAds(){
        DhNet dhNet = new DhNet("http://api.mallhost.example/article/getAds");
        dhNet.addParamEncrpty("data", "<XML><Plate_Id>13</Plate_Id><Ad_Num>10</Ad_Num></XML>");
        NetTask netTask = new NetTask(mContext) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                JSONArray array = response.jSONArray();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // A JSONException stops filling this map partway, but the map is still
                        // added below, so that ad can lack "pic" and later keys.
                        HashMap<String, Object> hashMap = new HashMap<String, Object>();
                        try {
                            JSONObject object = array.getJSONObject(i);
                            hashMap.put("context", object.get("context"));
                            hashMap.put("pic", object.get("pic"));
                            hashMap.put("addtime", object.get("addtime"));
                            hashMap.put("title", object.get("title"));
                            hashMap.put("adsite", object.get("adsite"));
                            hashMap.put("adid", object.get("adid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdList.add(hashMap);
                    }
                }
                // The carousel is configured only when at least one ad exists, while setList below
                // runs even for an empty list.
                if (!AdList.isEmpty()) {
                    initAutoViewPager();
                }
                autoViewPager.setList(AdList);
            }
        };
        dhNet.doPost(netTask);
    }

    /**
     * Sets up the carousel to draw AdList. Point indicators are enabled, and for each page view
     * the callback reads the position stored in the view's tag and binds that ad's "pic" into it.
     * setSize uses AdList's current size, so ads appended later are not counted until this runs
     * again.
     */
    private void initAutoViewPager() {
        autoViewPager.isHavaPoint(true);
        autoViewPager.autoViewPagerCallBack = new AutoViewPager.AutoViewPagerCallBack() {
            @Override
            public void setView(ImageView view) {
                int position = (Integer) view.getTag();
                ViewUtil.bindView(view, AdList.get(position).get("pic"));
            }
        };
        autoViewPager.setSize(AdList.size());
    }
    /**
     * Closes the footer indicator after 1000 ms without loading anything, then raises page by one.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
                page ++;
            }
        }, 1000);
    }

    /**
     * Closes the header indicator after 1000 ms; none of the four requests is sent again, so the
     * shown data stays as it was.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        mPullToRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
                System.out.println("上啦");
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        finish();
        super.onDestroy();
    }


}
