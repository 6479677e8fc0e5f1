/*
 * Shows one category of goods as a paged list, where the category comes from the launching
 * intent's "typeId" and "typeName" extras. onCreate builds the header, binds GoodsListAdapter to
 * the shared `list` and requests page 1. getPurchaseGoods posts an XML payload and appends the
 * parsed rows to `list` in its UI callback. onLoadMore advances `page` and requests again, so
 * later pages add to the rows already shown. Tapping a row opens GoodsDetailsAct with that row's
 * goodsId.
 */
package cn.net.lordalix.module.gougotuan.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.net.lordalix.R;
import cn.net.lordalix.common.view.XListView;
import cn.net.lordalix.module.gougotuan.good.GoodsDetailsAct;
import cn.net.lordalix.module.gougotuan.good.GoodsListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.net.cache.CacheManager;
import net.duohuo.dhroid.net.cache.CachePolicy;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 惠购 二级商品页
 */
public class CareBuyGoodsListAct extends BaseActivity implements XListView.IXListViewListener {
    @InjectView(id = R.id.lv_goodsList)
    private XListView lv_goodsList;
    private GoodsListAdapter goodsListAdapter;
    /**
     * Shared between the adapter and the network callback, which only appends to it; each map
     * holds the keys read in getPurchaseGoods, and the click handler relies on "goodsId" being
     * present.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
    /**
     * Starts at 1 for the first request in onCreate; onLoadMore raises it before each further
     * request.
     */
    private int page = 1;// 当前页码
    /**
     * Rows requested per page, sent as PageSize in the XML payload.
     */
    private int pageSize = 5;
    /**
     * Category id from the "typeId" extra; it is reused for every page request and picks the
     * header image in the switch below.
     */
    private int id;
    //标题栏控件
    @InjectView(id = R.id.title_title1)
    private TextView tvTitleCommenCenter; //中间标题
    @InjectView(id = R.id.title_back)
    private Button mButtonBack;
    //商品二级列表类型及说明
    private ImageView iv_goodslist; //商品二级列表图标
    private TextView tv_goodslistName; //商品说明
    @InjectView(id = R.id.goodsdlist_goodsId)
    private TextView tv_goodslist_goodsId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_carebuy_goods_list);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View viewMyGoodsListViewTitle = mInflater.inflate(R.layout.act_carebuy_goods_list_header, null);
        // Must run before the switch below, which writes to iv_goodslist and tv_goodslistName.
        findView(viewMyGoodsListViewTitle);
        // The header takes list position 0, so every data row is shifted by one in click
        // positions.
        lv_goodsList.addHeaderView(viewMyGoodsListViewTitle);
        goodsListAdapter = new GoodsListAdapter(getApplicationContext(), list);
        // 将适配器加载到控件
        lv_goodsList.setAdapter(goodsListAdapter);
        lv_goodsList.setPullLoadEnable(true);
        lv_goodsList.setXListViewListener(this);
        // 中间标题信息:
        tvTitleCommenCenter.setText("惠购");
        // 左侧返回按钮:
        mButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv_goodsList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 第0项是列表头
                        if (position != 0) {
                            // Converts the header-inclusive position back to a list index:
                            // position 3 reads list.get(2). The value was stored as an Integer and
                            // is parsed back from its string form.
                            int goodsId = Integer
                                    .valueOf(list.get(position - 1)
                                            .get("goodsId").toString());
                            System.out.println(goodsId);
                            Intent intent = new Intent(
                                    CareBuyGoodsListAct.this,
                                    GoodsDetailsAct.class);
                            // 用Bundle携带数据
                            Bundle bundle = new Bundle();
                            // GoodsDetailsAct receives the id as a String extra, not an int.
                            bundle.putString("goodsId", goodsId + "");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });// 为listView添加浏览事件
        //商品分类跳转过来，取得分类ID，并传给getPurchaseGoods()这个方法
        id = getIntent().getExtras().getInt("typeId");
        // 执行网络请求得到商品二级分类信息：
        getPurchaseGoods(id, page, pageSize);

        //根据分类id显示不同的分类说明：
        String goodsListName = getIntent().getStringExtra("typeName");

        // Only ids 54, 55, 56, 57, 3 and 4 set an image and the "typeName" text; any other id
        // leaves both header views as the layout inflates them.
        switch (id) {
            case 54:
                iv_goodslist.setImageResource(R.drawable.goodslist_jiancai);
                tv_goodslistName.setText(goodsListName);
                break;
            case 55:
                iv_goodslist.setImageResource(R.drawable.goodslist_yule);
                tv_goodslistName.setText(goodsListName);
                break;
            case 57:
                iv_goodslist.setImageResource(R.drawable.goodslist_meizhuang);
                tv_goodslistName.setText(goodsListName);
                break;
            case 56:
                iv_goodslist.setImageResource(R.drawable.goodslist_shenghuo);
                tv_goodslistName.setText(goodsListName);
                break;
            case 3:
                iv_goodslist.setImageResource(R.drawable.goodslist_fangchan);
                tv_goodslistName.setText(goodsListName);
                break;
            case 4:
                iv_goodslist.setImageResource(R.drawable.goodslist_meishi);
                tv_goodslistName.setText(goodsListName);
                break;
            default:
                break;
        }

    }

    /**
     * 映射控件
     */
    private void findView(View v) {
        iv_goodslist = (ImageView) v.findViewById(R.id.goodslist_image);
        tv_goodslistName = (TextView) v.findViewById(R.id.goodslist_name);

    }

    /**
     * @方法：请求惠购二级商品信息并加入列表
     */
    private void getPurchaseGoods(Integer Cat_id, Integer page, Integer pageSize) {
        DhNet net = new DhNet(
                "http://api.example/goods/getPurchaseGoodsList");
        // Builds the payload by string concatenation, e.g. Cat_id 54, page 2, pageSize 5 gives
        // "<XML><Cat_id>54</Cat_id><Page>2</Page><PageSize>5</PageSize></XML>", sent under the
        // parameter name "data". The parameters shadow the fields of the same names.
        net.addParamEncrpty("data", "<XML><Cat_id>" + Cat_id + "</Cat_id><Page>"
                + page + "</Page><PageSize>" + pageSize + "</PageSize></XML>");
        // doInUI receives the response and fills the shared list, so rows appear only once this
        // callback has run.
        NetTask netTask = new NetTask(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                // A missing key or wrong type anywhere in the response ends the loop. Rows parsed
                // before that point stay in the list, and the catch still notifies the adapter.
                try {
                    JSONObject item_goodList_json = response.jSON();
                    System.out.println(item_goodList_json.toString() + "");
                    if (item_goodList_json != null) {
                        // Expects a top-level "list" array whose objects carry all nine keys read
                        // below: the prices as doubles, goodsId and pageView as ints, the rest as
                        // strings.
                        JSONArray goods_array_json = item_goodList_json
                                .getJSONArray("list");
                        for (int i = 0; i < goods_array_json.length(); i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            JSONObject goods_json = (JSONObject) goods_array_json
                                    .get(i);
                            map.put("marketPrice",
                                    goods_json.getDouble("marketPrice"));
                            map.put("companyGoodPrice",
                                    goods_json.getDouble("companyGoodPrice"));
                            map.put("companyName",
                                    goods_json.getString("companyName"));
                            map.put("dragonMoney",
                                    goods_json.getString("dragonMoney"));
                            map.put("goodsPic",
                                    goods_json.getString("goodsPic"));
                            map.put("goodsBrief",
                                    goods_json.getString("goodsBrief"));
                            map.put("goodsName",
                                    goods_json.getString("goodsName"));
                            map.put("goodsId", goods_json.getInt("goodsId"));
                            map.put("pageView", goods_json.getInt("pageView"));

                            // Appends rather than replaces, so each page adds its rows after those
                            // from earlier pages.
                            list.add(map);
                        }
                    }
                    // One notify per response, after the whole array is parsed, so the list
                    // redraws once per page.
                    goodsListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    goodsListAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                }
            }
        };
        // Turns off caching for this request, so each page is fetched from the server.
        net.useCache(CachePolicy.POLICY_NOCACHE);
        // Sends the request as a POST; the result is handed to netTask's doInUI.
        net.doPostInDialog(netTask);
        new CacheManager().deleteByDate(0);
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        this.finish();
        super.onDestroy();
    }

    //接取上下啦 刷新事件
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // Delays the next page request by 100 ms on a Handler bound to the calling thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incremented before the request, so the first load-more asks for page 2.
                page++;
                try {
                    getPurchaseGoods(id, page, pageSize);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called as soon as the request has been issued, not when its response arrives;
                // the rows are added later by doInUI.
                lv_goodsList.stopLoadMore();
            }
        }, 100);
    }


}
