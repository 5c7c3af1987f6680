/*
 * Shows a paged two-column grid of goods fetched by POST from the fixed host plus the path passed
 * in the intent's "url" extra, filtered by "roottype". Pull-to-refresh reloads page 1, and
 * scrolling down onto the last item asks for the next page; isLoadingMore and page together stop
 * duplicate requests and roll back after a failed one. Each response is parsed into Good objects:
 * page 1 builds a new adapter, and later pages are appended to the existing one. Tapping an item
 * reports it through HttpManager, then opens either the Alibaba SDK item detail or a TaoBaoWebView
 * page. onResume and onPause time how long the screen was visible and send that to Umeng with
 * roottype.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.qiangzhi.qiangzhi.R;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterForAllGood;
import com.ixdedex.model.Good;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.ixdedex.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    SwipeRefreshLayout srf;
    /**
     * url is appended to the fixed host in getDataForGood; roottype is sent as a POST parameter
     * and also as the analytics label in onPause.
     */
    String url , roottype;
    TextView tv_title;
    GridLayoutManager mGridLayoutManager ;
    MyAdapterForAllGood mAdapter;
    /**
     * Refreshed on every scroll event and reused as the start position when notifying the adapter
     * of an appended page.
     */
    int lastVisibleItem ;
    /**
     * The last page requested; it is advanced before a load-more request and stepped back in
     * onFailure so that the next scroll retries the page that failed.
     */
    int page = 1;
    /**
     * True while a next-page request is in flight, so repeated scroll events at the bottom send
     * only one request; it is cleared on success, on parse error and on failure.
     */
    boolean isLoadingMore = false;
    /**
     * Replaced on every response, so it holds only the most recently received page.
     */
    List<Good> list ;

    /**
     * data_old is stamped in onResume and data_now in onPause; their difference is the visible
     * time in milliseconds.
     */
    long data_now ;
    long data_old ;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        data_old = System.currentTimeMillis();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        data_now = System.currentTimeMillis();
        LogCat.log("data_now"+ data_now+"data_old"+data_old);
        LogCat.log("时间差为"+(data_now- data_old)/1000);
        Map<String,String> map_value= new HashMap<String,String>();
        map_value.put("type",  roottype);
        // The cast applies to the long difference before the division, so 65400 ms becomes 65
        // whole seconds.
        MobclickAgent.onEventValue(getApplicationContext(), "2002", map_value,(int) (data_now - data_old)/1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qudiantansuo);
        //推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // The push agent is started before initView, which needs the intent extras and the layout
        // to be in place.
        mPushAgent.onAppStart();
        initView();
    }

    private void initView() {
        // The launching intent must carry extras with url, roottype and title; getExtras() returns
        // null when there are none.
        url = getIntent().getExtras().getString("url");
        roottype= getIntent().getExtras().getString("roottype");
        tv_title= (TextView) findViewById(R.id.title_center);
        tv_title.setText(getIntent().getExtras().getString("title"));
        ImageView iv_back = (ImageView) findViewById(R.id.title_back);
        iv_back.setOnClickListener(this);
        mRecyclerView= (RecyclerView) findViewById(R.id.my_recycler_view);
        mGridLayoutManager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        srf = (SwipeRefreshLayout) findViewById(R.id.slz_srl);
        srf.setColorScheme(R.color.red, R.color.yellow, R.color.blue,
                R.color.darkviolet);
        srf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Resetting page means later scrolls continue from page 2 after a refresh.
                page = 1;
                getDataForGood(1);
            }
        });
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogCat.log("aaa");
                lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = mGridLayoutManager.getItemCount();
                LogCat.log("totalItemCount"+totalItemCount);
                // dy>0 表示向下滑动
                if (lastVisibleItem+1==totalItemCount) {
                    if (dy > 0) {
                        LogCat.log("进来了一次");
                        if (isLoadingMore){
                        }else{
                            isLoadingMore = true;
                            // Pre-increment updates the field before it is passed in, so page 1
                            // becomes 2 and page 2 is requested.
                            getDataForGood(++page);
                        }
                    }
                }
            }
        });
        // First load; the refresh spinner is not shown for it.
        getDataForGood(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                backMyActivity();
                break;
        }
    }


    /**
     * The parameter shadows the field, so the callbacks see the page this request was made for
     * even if the field changes in the meantime.
     */
    private void getDataForGood(final int page) {
        AjaxParams params = new AjaxParams();
        // Type "7" also sends column "s" and a page size of 14; every other type sends only
        // roottype and page.
        if (roottype== "7"||roottype.equals("7")) {
            params.put("column","s");
            params.put("pagesize", "14");

        }
        params.put("roottype", roottype);
        params.put("page", page + "");
        FinalHttp fh = new FinalHttp();
        fh.post("http://www.api-host.example/shop" + url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                LogCat.log("后台数据为" + t.toString());
                if (t.toString() != null) {
                    list= new ArrayList<>();
                    try {
                        // The reply must be an object with a "list" array; any missing key throws
                        // JSONException, and then nothing from this reply is shown.
                        JSONArray ja = new JSONObject(t.toString()).getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jb = ja.getJSONObject(i);
                            Good mGood = new Good();
                            mGood.setGoodfrom(jb.getString("goodfrom"));
                            mGood.setOriginal(jb.getString("original"));
                            mGood.setPrice(jb.getString("price"));
                            // goodimg is a path relative to the host, so it is prefixed to form a
                            // full image URL.
                            mGood.setGoodimg("http://www.api-host.example/" + jb.getString("goodimg"));
                            mGood.setGoodid(jb.getString("goodid"));
                            mGood.setAndorid_url(jb.getString("andorid_url"));
                            mGood.setTitle(jb.getString("title"));
                            mGood.setIsUrl(jb.getString("isUrl"));
                            list.add(mGood);
                        }
                        srf.setRefreshing(false);
                        // Page 1 replaces the adapter, which drops the earlier items on refresh;
                        // later pages go into the existing adapter, and the new range is reported
                        // starting just after the last visible item.
                        if (page==1){
                            mAdapter= new MyAdapterForAllGood(list, FinalBitmap.create(getApplicationContext()));
                            mRecyclerView.setAdapter(mAdapter);
                        }else{
                            LogCat.log("mAdapter.add(lsit_two);");
                            mAdapter.add(list);
                            mAdapter.notifyItemRangeInserted(lastVisibleItem + 1,
                                    list.size());
                        }
                        isLoadingMore=false;
                        // The click listener is set again after each successful parse, always on
                        // the current adapter.
                        mAdapter.setOnItemClickListener(new MyAdapterForAllGood.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, Good data) {
                                HttpManager.DiaoyanGood(getApplicationContext(),3,data.getGoodid());
                                // When isUrl is "0", the goodid must parse as a long and goodfrom
                                // as an int for the SDK call; otherwise the item's android URL,
                                // image and title are passed to TaoBaoWebView.
                                if (data.getIsUrl().equals("0")){
                                    showTaokeItemDetailByItemId(data.getGoodid() , Integer.parseInt(data.getGoodfrom()));
                                }else{
                                    Intent inte = new Intent();
                                    inte.setClass(getApplicationContext(), TaoBaoWebView.class);
                                    inte.putExtra("url", data.getAndorid_url());
                                    inte.putExtra("type", "商品详情");
                                    inte.putExtra("imagepath", data.getGoodimg());
                                    inte.putExtra("title", data.getTitle());
                                    startActivity(inte);
                                }
                            }
                        });

                    } catch (JSONException e) {
                        // Unlike onFailure, page is left as it is here.
                        srf.setRefreshing(false);
                        isLoadingMore=false;
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                srf.setRefreshing(false);
                // Uses the captured page: a failed page 3 sets the field back to 2, so the next
                // scroll's ++page asks for 3 again. Page 1 is never rolled back.
                if (page > 1) {
                    GoodActivity.this.page = page - 1;
                }
                isLoadingMore=false;
            }
        });


    }


    /**
     * Opens an item's detail through the Alibaba ItemService with the item id, the source type and
     * the taoke parameters. The callback only shows toasts: one on success, a distinct one when
     * the code matches QUERY_ORDER_RESULT_EXCEPTION, and a cancel message for every other failure.
     */
    public void showTaokeItemDetailByItemId(String id, int type){
        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();
        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("itemDetailViewType", "baichuanH5");
        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID";
        taokeParams.unionId = "null";
        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(this,
                new TradeProcessCallback() {
                    @Override
                    public void onPaySuccess(TradeResult tradeResult) {
                        //支付成功后返回成功结果
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                            Toast.makeText(getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                taeWebViewUiSettings,
                Long.parseLong(id),
                type,
                exParams,
                taokeParams);
    }

}
