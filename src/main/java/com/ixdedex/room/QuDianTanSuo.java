/*
 * Shows a paged two-column grid of BZsmallClass items from a fixed list endpoint, with column "q"
 * and the intent's roottype. Loading works as in GoodActivity: pull-to-refresh reloads page 1,
 * scrolling down onto the last item requests ++page, and isLoadingMore blocks overlapping loads.
 * Page 1 replaces the adapter, later pages append, and a failed request rolls page back. Tapping
 * an item reports its id through HttpManager and opens its outurl in TaoBaoWebView. Umeng gets
 * only the resume and pause calls here, with no timing.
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

import com.qiangzhi.qiangzhi.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.adapter.MyAdapterShowPic;
import com.ixdedex.model.BZsmallClass;
import com.ixdedex.tools.HttpManager;
import com.ixdedex.tools.LogCat;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.ixdedex.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuDianTanSuo extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    SwipeRefreshLayout srf;
    GridLayoutManager mGridLayoutManager;
    TextView tv_title;
    MyAdapterShowPic mMyAdapter;

    /**
     * Read from the intent extras and sent with every page request.
     */
    String roottype;

    int lastVisibleItem;
    /**
     * The last page requested; it is decremented in onFailure so the next bottom scroll retries
     * the failed page.
     */
    int page=1;
    /**
     * Set before a load-more request and cleared after any outcome, so only one next-page request
     * runs at a time.
     */
    boolean isLoadingMore=false;
    /**
     * Rebuilt on each reply and holds only that reply's page.
     */
    List<BZsmallClass> list ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qudiantansuo);
        //推送
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        initView();
        // Runs after initView because it needs roottype and the views bound there.
        getData(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initView() {
        // The intent must carry extras containing roottype.
        roottype= getIntent().getExtras().getString("roottype");
        tv_title= (TextView) findViewById(R.id.title_center);
        tv_title.setText("趣店探索");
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
                // Resets the counter so scrolling after a refresh continues from page 2.
                page=1;
                getData(1);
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
                if (lastVisibleItem+1==totalItemCount&&dy>0){
                    LogCat.log("进来了一次");
                    if (isLoadingMore){
                    }else {
                        isLoadingMore=true;
                        // Pre-increment, so a current page of 1 asks for page 2 and stores 2.
                        getData(++page);
                    }
                }
            }
        });
    }


    /**
     * The parameter shadows the field so the callbacks keep this request's page number.
     */
    private void getData(final int page) {
        AjaxParams params = new AjaxParams();
        params.put("roottype", roottype);
        params.put("page", page + "");
        // Always sends column "q"; no page size is sent.
        params.put("column", "q");

        FinalHttp fh = new FinalHttp();
        fh.post("http://www.api-host.example/shop/index.php?s=/Home/Article/getList.html", params, new AjaxCallBack<Object>() {
            @Override
            public void onSuccess(Object t) {
                LogCat.log("后台数据为" + t.toString());
                if (t.toString() != null) {
                    list= new ArrayList<>();
                    try {
                        // Expects an object holding a "list" array; a missing key or a non-numeric
                        // width or height throws and lands in the catch.
                        JSONArray ja = new JSONObject(t.toString()).getJSONArray("list");
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jb = ja.getJSONObject(i);
                            BZsmallClass bz = new BZsmallClass();
                            bz.setId(jb.getString("id"));
                            bz.setOuturl(jb.getString("outurl"));
                            // pic is relative to the host and is prefixed to form the image URL.
                            bz.setPic("http://www.api-host.example/" + jb.getString("pic"));
                            bz.setTitle(jb.getString("title"));
                            bz.setWidth(jb.getInt("width")); bz.setHeight(jb.getInt("height"));
                            list.add(bz);
                        }
                        // Page 1 builds a fresh adapter and stops the refresh spinner, and only
                        // this branch stops it; later pages append and report the inserted range
                        // after the last visible item.
                        if (page==1){
                            mMyAdapter= new MyAdapterShowPic(list, FinalBitmap.create(getApplicationContext()));
                            srf.setRefreshing(false);
                            mRecyclerView.setAdapter(mMyAdapter);
                        }else {
                            mMyAdapter.add(list);
                            mMyAdapter.notifyItemRangeInserted(lastVisibleItem + 1,
                                    list.size());
                        }
                        isLoadingMore=false;
                        // Set again after each successful parse on the current adapter.
                        mMyAdapter.setOnItemClickListener(new MyAdapterShowPic.OnRecyclerViewItemClickListener() {
                            @Override
                            public void onItemClick(View view, BZsmallClass data) {
                                // Reports with the code 4 and the item id, then passes only the
                                // outurl and a fixed type label to TaoBaoWebView.
                                HttpManager.DiaoyanGood(getApplicationContext(),4,data.getId());
                                LogCat.log("url"+data);
                                Intent inte = new Intent(getApplicationContext(),TaoBaoWebView.class);
                                inte.putExtra("url",data.getOuturl());
                                inte.putExtra("type","趣店探索");
                                startActivity(inte);
                            }
                        });

                    } catch (JSONException e) {
                        // Parse errors stop the spinner and release the load lock but leave page
                        // unchanged.
                        e.printStackTrace();
                        srf.setRefreshing(false);
                        isLoadingMore=false;
                    }
                }

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                srf.setRefreshing(false);
                // Rolls back using the captured page: a failed page 4 sets the field to 3 so the
                // next scroll requests 4 again.
                if (page > 1) {
                    QuDianTanSuo.this.page = page - 1;
                }
                isLoadingMore=false;
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                backMyActivity();
                break;
        }
    }
}
