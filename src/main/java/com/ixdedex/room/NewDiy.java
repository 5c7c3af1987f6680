/*
 * Previews decorating materials on a room picture: a room template or a saved project is loaded
 * into the shared static GetLight engine, and material images are scaled with OpenCV and handed to
 * it for the region held in BuileGestureExtS's static m_type and m_index. Every change ends by
 * showing the engine's result bitmap in diy_image. A new material selection arrives through
 * onNewIntent, goes through getData and the background task MyAsyNc, and ends in addScaleLight;
 * swipes, pinches, buttons and the vertical seek bar then step, rescale or reweight it. The
 * engine, the image view and its measured size are static, so the static helpers and every
 * listener work on one instance, and the template can be loaded only after layout has measured the
 * view.
 */
package com.ixdedex.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.qiangzhi.qiangzhi.R;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.ixdedex.data.MyShared;
import com.ixdedex.getlight.GetLight;
import com.ixdedex.help.Help_new;
import com.ixdedex.model.SuCaiModel;
import com.ixdedex.sucai.SuCai;
import com.ixdedex.sucai.ZiSuCaiS;
import com.ixdedex.tools.LogCat;
import com.ixdedex.tools.Tools;
import com.ixdedex.usercenter.TaoBaoWebView;
import com.ixdedex.view.BuileGestureExtS;
import com.ixdedex.view.VerticalSeekBars;
import com.ixdedex.ixdedex.BaseActivity;
import com.ixdedex.ixdedex.MipcaActivityCapture;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalDb;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

/**
 * Acts as click listener for the toolbar buttons and for every item in the popups it builds, and
 * as touch listener for diy_image, where pinches and swipes are read.
 */
public class NewDiy extends BaseActivity implements View.OnClickListener,
        View.OnTouchListener {
    /**
     * Request code of the QR scanner launch, matched again in onActivityResult.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    boolean FD = false;
    boolean YD = false;
    /**
     * Materials read from the "sucai" FinalDb by getData and indexed by list_position; it stays
     * null until getData has run, so show, the goods button and the collect-material button depend
     * on that order.
     */
    List<SuCaiModel> list_Sucai;
    /**
     * The one image engine for this screen, created lazily by getObjMLight and released and set to
     * null after an OutOfMemoryError and in onDestroy; being static lets the static helpers such
     * as VB_over reach it.
     */
    public static GetLight m_GetLight;
    /**
     * Built by BuileGestureExtS and fed every touch on diy_image; its result callback calls show
     * with the swipe direction.
     */
    GestureDetector mode;
    Intent mIntent;
    List<View> fengge_list;
    List<View> sexi_list;
    /**
     * Stay time in milliseconds: onResume stores the start in data_old and onStop stores the end
     * here and reports the difference.
     */
    long data_now;
    long data_old;
    String diy_image_path;
    Thread t = null;
    myThred ms = null;
    /**
     * Created while the activity is constructed on the main thread, so myThred's messages are
     * handled on that thread and may touch diy_image. arg1 and arg2 carry the offset passed to
     * Shift.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            super.handleMessage(msg);
            LogCat.log("handleMessage");
            guigexuanqu();

            // The seek bar is enabled only after addScaleLight has applied a material, so offsets
            // are ignored until then.
            if (vs.isEnabled()) {
                getObjMLight().Shift(msg.arg1, msg.arg2);
                diy_image.setImageBitmap(getObjMLight().GetResResult());
            }
        }
    };
    /**
     * Counter kept in the "diy_collect" preferences; each save raises it by one so every saved
     * project gets its own folder name.
     */
    private int collect_id;
    MyShared mMyShared;
    String path_url;
    /**
     * Last seek bar progress, kept static so VB_over can apply it when the finger is lifted.
     */
    static int vs_int = 0;
    ImageView iv_loading;
    BitmapUtils bu;
    /**
     * True while the region image from GetRegoinImg is on screen; showRegion flips it and
     * guigexuanqu clears it, so the next toggle after any image change shows the region again.
     */
    private static boolean _isRegion;
    /**
     * Room id and type from the intent or parsed from a saved path; both go into the save folder
     * name, and room_type is also the analytics value in onStop.
     */
    public static int room_Id;
    public static int room_type;
    public static int list_position;
    /**
     * Category id handed to ZiSuCaiS by the style and color popups; set from the intent when
     * room_type is 100, from a result with code 7, or from a numeric scan.
     */
    public static String sucaiid;
    /**
     * Disabled until addScaleLight applies a material with m_type 0 or 1; mHandler checks this
     * flag before shifting.
     */
    VerticalSeekBars vs;
    PopupWindow popupWindow;
    TextView tv_xiangqing;
    PopupWindow PopWindowForSeXi;
    PopupWindow PopWindowForFengGe;
    /**
     * Distance between the two fingers when the second one went down; onTouch compares it with the
     * distance when a finger is lifted.
     */
    double nLenStart = 0;

    @Override
    protected void onResume() {

        super.onResume();
        // The stay timer starts on every resume, so a return from another screen starts a new
        // measured period.
        MobclickAgent.onResume(this);
        // 获取时间
        data_old = System.currentTimeMillis();// 获取当前时间
    }

    @Override
    protected void onStop() {
        super.onStop();
        MobclickAgent.onPause(this);
        // 获取时间
        data_now = System.currentTimeMillis();// 获取当前时间
        // 算时间
        LogCat.log("data_now" + data_now + "data_old" + data_old);
        LogCat.log("时间差为" + (data_now - data_old) / 1000);
        Map<String, String> map_value = new HashMap<String, String>();
        map_value.put("type", room_type + "");
        // The difference is cast to int before dividing, so the value is whole seconds rounded
        // down; for example data_old 10000 and data_now 25500 report 15.
        MobclickAgent.onEventValue(getApplicationContext(), "2001", map_value,
                ((int) (data_now - data_old) / 1000));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set after the layout is inflated, and initView needs that layout because
        // it looks up all the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newdiy);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        PushAgent.getInstance(this).onAppStart();
        initView();
    }

    /**
     * The intent must carry extras, since getExtras() is dereferenced without a check. "formwhere"
     * equal to 1 opens from a room: the material is applied directly once its path is set, else
     * the template is fetched.
     * Any other value opens a saved collection folder.
     */
    private void initView() {
        // Tools.window_width and window_hith must already be set, since the left column width
        // below is derived from them.
        LogCat.log("宽" + Tools.window_width+"高"+Tools.window_hith);
        // Disk cache under show5jia/sucai/ on external storage, passed to SuCai.getImagePath when
        // a material is fetched.
        bu = new BitmapUtils(this,
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "show5jia/sucai/");
        diy_image = (ImageView) findViewById(R.id.diy_image);
        mMyShared = new MyShared("diy_collect", this);
        // Restores the save counter so folder names keep rising between sessions.
        collect_id = mMyShared.getInt("collect_id");
        // 监听view ，以得到imageview的宽高

        final ViewTreeObserver vto = diy_image.getViewTreeObserver();
        LogCat.log(Tools.window_hith+"宽"+Tools.window_width);
        iv_loading = (ImageView) findViewById(R.id.loading_image);
        // After 2000 ms the loading image is hidden. The TimerTask runs on the timer's own thread,
        // so it only posts a message and the main-thread handler changes visibility.
        Timer timer = new Timer();
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case 1:
                        iv_loading.setVisibility(View.INVISIBLE);
                        break;

                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(task, 2000);
        // The ImageView size is known only after layout. The listener removes itself so it runs
        // once, and the static width and height it stores are what initWithPath sizes the image
        // to. They are kept in "diywh" for reopening a saved design. A template that arrived
        // before layout is loaded here.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                diy_image.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                diy_image_width = diy_image.getWidth();
                diy_image_height = diy_image.getHeight();
                MyShared wh = new MyShared("diywh", getApplicationContext());
                wh.put("roomshow_image_height", diy_image_height);
                wh.put("roomshow_image_width", diy_image_width);
                LogCat.log("diy_image_width" + diy_image_width + "diy_image_height"
                        + diy_image_height);
                Log.i("aaa", diy_image_width + "开始绘制imageview"
                        + diy_image_height);
                isOk = false;
                if (result_path != null) {
                    getObjMLight().initWithPath(result_path, diy_image_height, diy_image_width, isf);
                    diy_image.setImageBitmap(getObjMLight().GetImg());
                }
            }
        });

        // getExtras() must not be null here: every branch below reads extras without a check.
        if (getIntent().getExtras().getInt("formwhere") == 1) {
            LogCat.log("从Roomshow跳进来");
            path_url = getIntent().getExtras().getString("file_url");
            room_Id = getIntent().getExtras().getInt("id");
            room_type = getIntent().getExtras().getInt("roomtype");
            isf = getIntent().getExtras().getBoolean("isf");
            LogCat.log("room_id是" + room_Id);
            // Only room type 100 carries its own category id in the intent.
            if (room_type == 100) {
                sucaiid = getIntent().getExtras().getString("sucaiid");
            }
            // sucaiPath is still null when the activity is first created, so the first open always
            // takes the template-loading branch.
            if (getIntent().getExtras().getString("type_sucai") != null
                    && !getIntent().getExtras().getString("type_sucai").equals("") && sucaiPath != null) {
                Log.i("aaa", "走的改变");
                addScaleLight(sucaiPath, 1);
            } else {
                Log.i("aaa", "走的异步");
                // The dialog shown here is closed in myAsy.onPostExecute, on success and on
                // failure.
                showDialog();
                myAsy a = new myAsy();
                a.execute();
            }

        } else {

            LogCat.log("从收藏页跳进来");
            path_url = getIntent().getExtras().getString("file_url");
            diy_image_path = path_url;
            // indexOf must be above 0, so "isf" at the very start of the path is not counted.
            isf = diy_image_path.indexOf("isf") > 0;
            if (isf) {
                // Saved folder names end in the room type digit followed by "isf" when isf is set.
                // For "32isf" the substring from length-4 to length-3 is "2"; without "isf", "32"
                // yields its last character "2". Only single-digit room types parse this way.
                room_type = Integer.parseInt(path_url.substring(
                        path_url.length() - 4, path_url.length() - 3));
            } else {
                room_type = Integer.parseInt(path_url.substring(path_url
                        .length() - 1));
            }
            Log.i("aaa", "我取出来的斜杠为" + path_url);

            // Segment 6 depends on how deep the path is: for "/a/b/c/show5jia/collect/12/32" the
            // pieces are "", a, b, c, show5jia, collect, 12, 32, so temp[6] is "12", the room id
            // folder.
            String temp[] = path_url.split("/");
            Log.i("aaa", "我取出来的斜杠为" + temp[6]);
            // When that segment contains "isf" after its first character, its last three
            // characters are dropped before parsing.
            if (temp[6].indexOf("isf") > 0) {

                room_Id = Integer
                        .parseInt(temp[6].substring(0, temp[6].length() - 3));
            } else {
                room_Id = Integer.parseInt(temp[6]);
            }
            boolean needRecycle = false;
            Bitmap uBitmap = null;
            try {
                MyShared ms = new MyShared("diywh", getApplicationContext());
                // The view may not be measured yet on this path, so the size stored by the layout
                // listener on an earlier visit is used instead.
                diy_image_height = ms.getInt("roomshow_image_height");
                diy_image_width = ms.getInt("roomshow_image_width");
                getObjMLight().initWithPath(path_url, diy_image_height,
                        diy_image_width, isf);
                uBitmap = getObjMLight().GetImg();
            } catch (OutOfMemoryError e) {
                Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
                m_GetLight.release();
                if (needRecycle) {
                    uBitmap.recycle();
                }
                uBitmap = null;
                m_GetLight = null;
                System.gc();
                finish();
            }
            // After an OutOfMemoryError this sets a null bitmap, which empties the view.
            diy_image.setImageBitmap(uBitmap);
        }

        _isRegion = false;
        goodinfo = (Button) findViewById(R.id.shangpin_ll);
        goodinfo.setOnClickListener(this);
        // The goods button stays disabled until a material is chosen whose goods id is longer than
        // three characters.
        goodinfo.setClickable(false);
        tv_xiangqing = (TextView) findViewById(R.id.shangpinxiangqing_tv);
        saomiao = (Button) findViewById(R.id.saomiao_ll);
        saomiao.setOnClickListener(this);
        mLayout = (LinearLayout) findViewById(R.id.zuo_ll);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLayout
                .getLayoutParams();
        // Both side columns take 8 percent of the screen width; on a 1080-pixel screen that is
        // 8640 / 100 = 86 pixels. The right column gets the same LayoutParams object.
        lp.width = Tools.window_width * 8 / 100;
        mLayout.setLayoutParams(lp);
        LinearLayout ll_you = (LinearLayout) findViewById(R.id.ll_you2);
        ll_you.setLayoutParams(lp);

        gengduo_btn = (Button) findViewById(R.id.diy_gengduo_ll);
        gengduo_btn.setOnClickListener(this);
        tv_fengge = (TextView) findViewById(R.id.tv_fengge);
        tv_fengge.setOnClickListener(this);
        // Style, color and both scale buttons stay disabled until addScaleLight has applied a
        // material.
        tv_fengge.setClickable(false);
        tv_sexi = (TextView) findViewById(R.id.tv_sexi);
        tv_sexi.setOnClickListener(this);
        tv_sexi.setClickable(false);
        btn_fangda = (ImageView) findViewById(R.id.btn_fangdasuoxiao);
        btn_fangda.setOnClickListener(this);
        btn_fangda.setClickable(false);
        btn_suoxiao = (ImageView) findViewById(R.id.btn_yidong);
        btn_suoxiao.setOnClickListener(this);
        btn_suoxiao.setClickable(false);
        findViewById(R.id.btn_xuanzhuan).setOnClickListener(this);
        findViewById(R.id.btn_fanzhuan).setOnClickListener(this);
        backLayout = (Button) findViewById(R.id.back_ll);
        backLayout.setOnClickListener(this);
        vs = (VerticalSeekBars) findViewById(R.id.verticalSeekBar1);
        vs.setEnabled(false);
        diy_image.setLongClickable(true);
        diy_image.setOnTouchListener(this);
        BuileGestureExtS.OnGestureResultS onGestureResults = new BuileGestureExtS.OnGestureResultS() {
            @Override
            public void onGestureResult(int direction) {
                show(direction);

            }
        };
        this.mode = new BuileGestureExtS(this, onGestureResults).Buile();
        // For views wider than 1200 pixels the weight is applied only when the finger is lifted,
        // through VB_over; narrower views recompute on every progress change.
        vs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (diy_image_width > 1200) {
                    VB_over();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                LogCat.log(progress + "");
                vs_int = progress;
                if (diy_image_width <= 1200) {
                    boolean needRecycle = false;
                    Bitmap uBitmap = null;
                    try {
                        // Progress maps to a weight of (progress + 30) / 100, so 0 gives 0.3 and
                        // 70 gives 1.0; addScaleLight uses the reverse, weight * 100 - 30, to
                        // place the thumb.
                        getObjMLight().CalAndAddLight((progress + 30) / 100.0);
                        uBitmap = getObjMLight().GetResResult();
                    } catch (OutOfMemoryError e) {
                        m_GetLight.release();
                        m_GetLight = null;
                        if (needRecycle) {
                            uBitmap.recycle();
                        }
                        uBitmap = null;
                        System.gc();
                    }
                    diy_image.setImageBitmap(uBitmap);
                    guigexuanqu();
                    _isRegion = false;
                }
            }
        });
    }

    /**
     * Moves through the material list and loads the next or previous item. An up or left swipe
     * means next; any other direction means previous. It does nothing until a material path is set.
     */
    private void show(int direction) {
        guigexuanqu(); // 鼠标点击后 将阴影边框去掉
        // No material has been loaded while sucaiPath is null, so swipes do nothing.
        if (sucaiPath != null && sucaiPath != "") {
            if (direction == BuileGestureExtS.GESTURE_UP
                    || direction == BuileGestureExtS.GESTURE_LEFT) {
                // Past either end the position is clamped back to the last or first item and
                // nothing new is loaded.
                list_position++;
                LogCat.log(list_position + "长度是" + list_Sucai.size());
                if (list_position < list_Sucai.size()) {
                    LogCat.log("现在素材是" + list_position);
                    // The local file name is the material id followed by the extension of its file
                    // name; for id 42 and "pics/a.jpg" the name is "42.jpg".
                    MyAsyNc mm = new MyAsyNc(list_Sucai.get(list_position)
                            .getFilename(),
                            list_Sucai.get(list_position).getId()
                                    + list_Sucai.get(list_position)
                                    .getFilename()
                                    .substring(
                                            list_Sucai.get(list_position)
                                                    .getFilename()
                                                    .lastIndexOf(".")));
                    mm.execute();
                } else {
                    list_position = list_Sucai.size() - 1;
                }

            } else {
                list_position--;

                if (list_position >= 0) {
                    LogCat.log( "现在素材是" + list_position);
                    MyAsyNc mm = new MyAsyNc(list_Sucai.get(list_position)
                            .getFilename(),
                            (list_Sucai.get(list_position).getId()
                                    + list_Sucai.get(list_position)
                                    .getFilename()
                                    .substring(
                                            list_Sucai.get(list_position)
                                                    .getFilename()
                                                    .lastIndexOf("."))));
                    mm.execute();
                } else {
                    list_position = 0;
                }
            }
            // Runs even when nothing was loaded, so the goods button always reflects the item at
            // the clamped position.
            if (list_Sucai.get(list_position).getGoodid().length() > 3) {
                tv_xiangqing.setTextColor(getResources().getColor(
                        R.color.home_no));
                goodinfo.setClickable(true);
                goodinfo.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_shangpinxiangiqng));
            } else {
                tv_xiangqing.setTextColor(getResources()
                        .getColor(R.color.huiq));
                goodinfo.setClickable(false);
                goodinfo.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.shangpingxiangqingc));
            }
        }
    }

    /**
     * Cumulative material scale, clamped to 0.2..4.0 after each step and reset to 1 when a new
     * material arrives through onNewIntent.
     */
    private double m_oldScale = 1.0;
    /**
     * Latest result bitmap from the engine; addScaleLight recycles it before asking for a new one
     * and onDestroy recycles it last.
     */
    Bitmap mBitmap = null;
    /**
     * Passed to initWithPath and written as the "isf" suffix of the save folder, which is how a
     * reopened project gets it back.
     */
    boolean isf = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                istouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                istouch = false;
                break;
        }
        // Every event reaches the gesture detector first, so swipes are seen even during
        // two-finger moves.
        mode.onTouchEvent(event);
        int nCnt = event.getPointerCount();

        // The masked action is compared because pointer down and up events carry the pointer index
        // in the upper bits.
        if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN)
                && (2 == nCnt)) {
            // 两指长度
            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));
            nLenStart = Math.sqrt((double) xlen * xlen + (double) ylen * ylen);
            return false;
        } else if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP)
                && (2 == nCnt)) {
            int xlen = Math.abs((int) event.getX(0) - (int) event.getX(1));
            int ylen = Math.abs((int) event.getY(0) - (int) event.getY(1));

            double nLenEnd = Math.sqrt((double) xlen * xlen + (double) ylen
                    * ylen);
            double scale;
            if (nLenEnd > nLenStart) {
                LogCat.log("大");
                scale = 1.1;
            } else {
                LogCat.log("小");
                scale = 0.909;
            }

            // enlarge or shrink
            m_oldScale *= scale;

            // 0.2~4.0
            if (m_oldScale > 4.0)
                m_oldScale = 4.0;
            else if (m_oldScale < 0.2)
                m_oldScale = 0.2;
            addScaleLight(sucaiPath, (float) m_oldScale);
            guigexuanqu();
            return false;

        }

        // Returning false leaves the event to the view's own handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        // One Intent is prepared up front and filled by whichever case starts an activity.
        Intent inte = new Intent();
        switch (v.getId()) {
            case R.id.back_ll:
                backMyActivity();
                break;
            // Saves the current material into the "wodesucai" database unless a stored one has the
            // same file name; the success toast appears in both cases.
            case R.id.shoucangshangpin_ll: // 将当前素材收藏到我的素材
                DbUtils db_sucai = DbUtils.create(this, "wodesucai");
                try {
                    boolean b = true;
                    List<SuCaiModel> sus = db_sucai
                            .findAll(SuCaiModel.class);
                    if (sus != null) {
                        for (SuCaiModel s : sus) {
                            if (s.getFilename() == list_Sucai.get(list_position)
                                    .getFilename()
                                    || s.getFilename()
                                    .equals(list_Sucai.get(list_position)
                                            .getFilename())) {
                                b = false;
                            }

                        }
                    }
                    if (b) {
                        db_sucai.save(list_Sucai.get(list_position));
                    }
                    toast("收藏成功!!可在个人中心查看");
                    dismissDialog();
                } catch (DbException e) {
                    e.printStackTrace();
                }

                break;
            // Saves the engine's project into collect/<room_Id>/<collect_id><room_type>[isf], for
            // example room 12, counter 3, type 2 and isf give ".../collect/12/32isf"; this is the
            // path a later open without formwhere 1 parses back.
            case R.id.shoucang_ll:
                if (path_url != null && path_url != "") {
                    collect_id++;
                    mMyShared.put("collect_id", collect_id);
                    Log.i("aaa", "collect_id" + collect_id);
                    String str_isf = "";
                    if (isf) {
                        str_isf = "isf";
                    }
                    String temp_path = Environment
                            .getExternalStorageDirectory().getAbsolutePath()
                            + File.separator
                            + "show5jia/collect/"
                            + room_Id + File.separator + collect_id + room_type + str_isf;
                    File mFile = new File(temp_path);
                    if (!mFile.exists()) {
                        mFile.mkdirs();
                    }
                    Log.i("aaa", "temp_path" + temp_path);
                    getObjMLight().SaveProj(temp_path);
                    Log.i("aaa", "chenggong");
                    toast(getResources().getString(R.string.shoucangchenggong));
                    dismissDialog();
                }

                break;
            // An isUrl of "1" opens the item page in the in-app web view; otherwise the goods id
            // is parsed as a long and goodfrom as an int for the SDK item page.
            case R.id.shangpin_ll:
                if (list_Sucai.get(list_position).getIsUrl().equals("1")) { // 使用web页面
                    inte.setClass(getApplicationContext(),
                            TaoBaoWebView.class);
                    inte.putExtra("url", list_Sucai.get(list_position)
                            .getAndroid_url());
                    inte.putExtra("type", "商品详情");
                    inte.putExtra("title", list_Sucai.get(list_position)
                            .getTitle());
                    inte.putExtra("imagepath", list_Sucai.get(list_position)
                            .getGooodimage());
                    startActivity(inte);
                } else {
                    showTaokeItemDetailByItemId(list_Sucai.get(list_position)
                                    .getGoodid(),
                            Integer.parseInt(list_Sucai.get(list_position)
                                    .getGoodfrom()));
                }

                break;
            case R.id.diy_gengduo_ll:
                getPop(mLayout);
                break;
            // Rotation and flip work on the engine's current state and show its new result without
            // rebuilding the material.
            case R.id.btn_xuanzhuan:
                getObjMLight().rotategWallpaper();
                diy_image.setImageBitmap(getObjMLight().GetResResult());
                break;
            case R.id.btn_fanzhuan:
                guigexuanqu();
                getObjMLight().SucaiFlip();
                diy_image.setImageBitmap(getObjMLight().GetResResult());
                break;
            // Enlarge step: the same 1.1 factor and 0.2..4.0 clamp as a spreading pinch, then the
            // material is rebuilt at the new scale.
            case R.id.btn_fangdasuoxiao:
                guigexuanqu();
                double scale = 1.1;
                // enlarge or shrink
                m_oldScale *= scale;

                // 0.2~4.0
                if (m_oldScale > 4.0)
                    m_oldScale = 4.0;
                else if (m_oldScale < 0.2)
                    m_oldScale = 0.2;
                addScaleLight(sucaiPath, (float) m_oldScale);
                guigexuanqu();
                break;
            // Shrink step with factor 0.909, the counterpart of the enlarge button.
            case R.id.btn_yidong:
                guigexuanqu();
                double scales = 0.909;
                // enlarge or shrink
                m_oldScale *= scales;
                // 0.2~4.0
                if (m_oldScale > 4.0)
                    m_oldScale = 4.0;
                else if (m_oldScale < 0.2)
                    m_oldScale = 0.2;
                addScaleLight(sucaiPath, (float) m_oldScale);
                guigexuanqu();
                break;
            case R.id.tv_fengge:
                getPopFengGe(tv_fengge);
                break;
            case R.id.tv_sexi:
                getPopSeXi(tv_sexi);
                break;
            // CLEAR_TOP closes any scanner screens above in the stack; the result returns to
            // onActivityResult under SCANNIN_GREQUEST_CODE.
            case R.id.saomiao_ll:
                inte.setClass(this, MipcaActivityCapture.class);
                inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(inte, SCANNIN_GREQUEST_CODE);
                break;
            // Style entries open ZiSuCaiS with "from" 1 and the style text as "type"; the "all"
            // entry sends only the category id. Each closes the style popup.
            case R.id.quanbu1:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("cateid", sucaiid);
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            case R.id.xiandai:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 1);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "现代");
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            case R.id.zhognshi:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 1);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "中式");
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            case R.id.meishi:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 1);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "美式");
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            case R.id.oushi:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 1);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "欧式");
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            case R.id.tainlian:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 1);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "田园");
                startActivity(inte);
                PopWindowForFengGe.dismiss();
                break;
            // Color entries work the same way with "from" 2; the "all" entry sends only the
            // category id and closes the color popup.
            case R.id.quanbu:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("cateid", sucaiid);
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.hongse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "红色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.chengse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "橙色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.huangse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "黄色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.luse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "绿色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.lanse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "蓝色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.zise:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "紫色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.hese:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "褐色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.baise:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "白色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.heise:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "黑色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.huise:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "灰色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.fense:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "粉色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            case R.id.qingse:
                inte.setClass(getApplicationContext(), ZiSuCaiS.class);
                inte.putExtra("from", 2);
                inte.putExtra("cateid", sucaiid);
                inte.putExtra("type", "青色");
                startActivity(inte);
                PopWindowForSeXi.dismiss();
                break;
            // Region view can be toggled only once a template or saved project has set
            // diy_image_path.
            case R.id.xuanqu_ll:
                DissPop();
                if (diy_image_path != null && diy_image_path != "") {
                    showRegion();
                }
                break;
            case R.id.diy_help_ll:
                DissPop();
                Intent mIntent = new Intent();
                mIntent.setClass(this, Help_new.class);
                startActivity(mIntent);
                break;
        }

    }

    /**
     * Full-screen help overlay; tapping anywhere on it closes it through dissPop.
     */
    public void showPop() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.activity_diyhelp, null);
        layout.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dissPop();
            }
        });
        popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll);
        popupWindow.showAtLocation(ll, Gravity.CENTER, 0, 0);
    }

    public void dissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Copies what a view currently draws. Caching is forced on and the cache background set to 0;
     * an old cache built with a non-zero background is destroyed first so the rebuilt one uses the
     * new setting. The cache is copied because it is destroyed again before returning, and null
     * comes back when no cache could be built.
     */
    public static Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);

        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null) {
            return null;
        }

        // Restore the view
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        return bitmap;
    }

    /**
     * Rebuilds the material at the given scale and hands it to the engine for the region chosen by
     * BuileGestureExtS.m_type and m_index, then updates the seek bar and buttons. m_type 0 places
     * the image in a rect, the floor, a wall or a light; m_type 1 recolors.
     */
    void addScaleLight(String sucaiPath, float scale) {
        LogCat.log("现在素材是" + list_position + "进入addScaleLighe");
        // 释放内存
        if (mBitmap != null && BuileGestureExtS.m_type <= 1) {
            // The previous result bitmap is recycled only when a new one replaces it below, so
            // only one result bitmap is held at a time.
            mBitmap.recycle();
        }

        Log.i("aaa", "调用了addScaleLight方法参数1是" + sucaiPath + "参数2是" + scale);
        // With m_index 0 no region is chosen and nothing is changed.
        if (BuileGestureExtS.m_index != 0) {

            // IMREAD_COLOR loads the material as a 3-channel color image, which matches the
            // CV_8UC3 target below.
            Mat img = Imgcodecs.imread(sucaiPath, Imgcodecs.IMREAD_COLOR);
            // Target size is the source size times scale, width first; an 800 x 600 material at
            // 1.1 becomes 880 x 660.
            Mat wallpaper1 = new Mat(new Size((double) img.width() * scale, (double) img.height()
                    * scale), CvType.CV_8UC3);
            // 放大时用默认插值，缩小时用 INTER_AREA
            if (scale > 1) {
                Imgproc.resize(img, wallpaper1, wallpaper1.size());
            } else {
                Imgproc.resize(img, wallpaper1, wallpaper1.size(), 0, 0,
                        Imgproc.INTER_AREA);
            }
            LogCat.log("wallpaper1.width" + wallpaper1.width() + "wallpaper1.height="
                    + wallpaper1.height() + "img.channel=" + img.channels());
            // The source Mat is released as soon as the resized copy exists.
            img.release();

            if (BuileGestureExtS.m_type == 0) {
                // The rect check is made with m_index / 10, so m_index 123 tests rect 12, while
                // addRect still gets the full index. The block flag comes from the current
                // material's getIsblock.
                if (!getObjMLight().isNullRect(BuileGestureExtS.m_index / 10)) {
                    getObjMLight().addRect(wallpaper1,
                            BuileGestureExtS.m_index,
                            list_Sucai.get(list_position).getIsblock() == 1);
                    mBitmap = getObjMLight().GetResResult();
                    diy_image.setImageBitmap(mBitmap);
                    // Puts the thumb at the region's stored weight: weight 1.0 gives progress 70,
                    // matching the (progress + 30) / 100 mapping in the seek listener.
                    vs.setProgress(((int) (getObjMLight().GetWeight(
                            BuileGestureExtS.m_index) * 100.0)) - 30);
                } else if (BuileGestureExtS.m_index == 220) {
                    getObjMLight().addFloor(wallpaper1);
                    mBitmap = getObjMLight().GetResResult();
                    diy_image.setImageBitmap(mBitmap);
                    vs.setProgress(((int) (getObjMLight().GetWeight(
                            BuileGestureExtS.m_index) * 100.0)) - 30);
                } else {
                    // 墙纸
                    if (BuileGestureExtS.m_index <= 50)
                        getObjMLight().addWall(wallpaper1,
                                BuileGestureExtS.m_index);
                        // 灯光
                    else
                        getObjMLight().addLight(wallpaper1,
                                BuileGestureExtS.m_index);
                    LogCat.log("a9");
                    mBitmap = getObjMLight().GetResResult();
                    diy_image.setImageBitmap(mBitmap);
                    vs.setProgress(((int) (getObjMLight().GetWeight(
                            BuileGestureExtS.m_index) * 100.0)) - 30);
                }
            }

            if (BuileGestureExtS.m_type == 1) {
                time("1换色前");
                // The recolor is computed first and then relit with the region's stored weight, so
                // it keeps the current brightness.
                getObjMLight().CalRGB(wallpaper1, BuileGestureExtS.m_index);
                time("1换色后");
                time("2换色前");
                getObjMLight().CalAndAddLight(
                        getObjMLight().GetWeight(BuileGestureExtS.m_index));
                time("2换色后");
                mBitmap = getObjMLight().GetResResult();
                diy_image.setImageBitmap(mBitmap);
                vs.setProgress((int) (getObjMLight().GetWeight(
                        BuileGestureExtS.m_index) * 100.0) - 30);
            }

            // Style and color stay usable only for m_type 0 with m_index outside 180..220; index
            // 220, the 180..219 range and m_type 1 all disable them.
            if (BuileGestureExtS.m_type <= 1) {

                vs.setEnabled(true);
                _isRegion = false;
                if (BuileGestureExtS.m_index == 220) {
                    tv_sexi.setClickable(false);
                    tv_sexi.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_fengge_no));
                    tv_sexi.setTextColor(getResources().getColor(
                            R.color.home_no));
                    tv_fengge.setClickable(false);
                    tv_fengge.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_fengge_no));
                    tv_fengge.setTextColor(getResources()
                            .getColor(R.color.home_no));
                } else if (BuileGestureExtS.m_index >= 180
                        && BuileGestureExtS.m_index < 220) {
                    tv_sexi.setClickable(false);
                    tv_sexi.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_fengge_no));
                    tv_sexi.setTextColor(getResources().getColor(
                            R.color.home_no));
                    tv_fengge.setClickable(false);
                    tv_fengge.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bg_fengge_no));
                    tv_fengge.setTextColor(getResources()
                            .getColor(R.color.home_no));
                } else {
                    if (BuileGestureExtS.m_type == 1) {
                        tv_sexi.setClickable(false);
                        tv_sexi.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.bg_fengge_no));
                        tv_sexi.setTextColor(getResources().getColor(
                                R.color.home_no));
                        tv_fengge.setClickable(false);
                        tv_fengge.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.bg_fengge_no));
                        tv_fengge.setTextColor(getResources().getColor(
                                R.color.home_no));
                    } else {
                        tv_sexi.setClickable(true);
                        tv_sexi.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.bg_fengge_yes));
                        tv_sexi.setTextColor(getResources().getColor(
                                R.color.home_yes));
                        tv_fengge.setClickable(true);
                        tv_fengge.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.bg_fengge_yes));
                        tv_fengge.setTextColor(getResources().getColor(
                                R.color.home_yes));
                    }
                }
                // The resized Mat is released only inside this branch, after the engine has used
                // it.
                wallpaper1.release();
                btn_fangda.setClickable(true);
                btn_suoxiao.setClickable(true);
                fangdasuoxiao_isshow(true);
                LogCat.log( "现在素材是" + list_position + "addScaleLighe结束");
            }
        }
    }

    /**
     * Fetches the room template in the background. Its argument is path_url cut at the last "/"
     * plus "/cjTemplate", so ".../12/room.png" becomes ".../12/cjTemplate".
     */
    public class myAsy extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... arg0) {

            String filepath = SuCai.getFile("cjTemplate", path_url.substring(0, path_url
                    .lastIndexOf("/")) + "/cjTemplate");

            return filepath;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            LogCat.log("这是result" + result);

            dismissDialog();
            if (result == null || result.equals("")) {
                Log.i("aaa", "要崩因为result为空");
                toast("加载失败");
                return;
            }

            // Setting diy_image_path here is what lets the region toggle run later.
            diy_image_path = result;
            Bitmap uBitmap = null;
            try {
                LogCat.log("屏幕的宽高在显示前一行" + diy_image_height + "宽"
                        + diy_image_width);
                // If the background task finishes before layout has measured the view, both sizes
                // are still 0. In that case the path is kept in result_path and the image is loaded
                // once layout has measured the view.
                if (diy_image_height == 0 && diy_image_width == 0) {
                    result_path = result;
                    isOk = false;
                } else {
                    getObjMLight().initWithPath(result, diy_image_height,
                            diy_image_width, isf);
                    uBitmap = getObjMLight().GetImg();
                    diy_image.setImageBitmap(uBitmap);
                }
            } catch (OutOfMemoryError e) {
                Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
                getObjMLight().release();
                m_GetLight = null;
                if (uBitmap != null) {
                    uBitmap.recycle();
                }
                System.gc();
                finish();
                toast("内存不足!!!");
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new material starts again at scale 1.
        m_oldScale = 1;
        // The zoom tip is shown until popzoom writes 1 under "iszoomshow", so it appears once.
        if (mMyShared.getInt("iszoomshow") == 0) {
            popzoom();
        }
        Log.i("aaa", "diy_onNewIntent");
        getData(intent);
    }
    /**
     * Local file of the current material, set by MyAsyNc and read by addScaleLight on every
     * rescale.
     */
    String sucaiPath;
    /**
     * Static so the static VB_over and the layout listener share one view and one size; while both
     * sizes are 0 the view has not been measured.
     */
    public static int diy_image_width;
    public static int diy_image_height;
    public static ImageView diy_image;
    ImageView btn_fangda;
    ImageView btn_suoxiao;
    boolean istouch;
    /**
     * 0 until getData runs; getPop enables the collect-material button only when it is 1.
     */
    int button_type = 0;
    boolean isOk = true;
    /**
     * Template path kept until layout supplies a size, then loaded by the layout listener.
     */
    String result_path;
    /**
     * The intent must carry "index", a position in the full list read from the "sucai" FinalDb;
     * the dialog shown here is closed in MyAsyNc.onPostExecute.
     */
    public void getData(Intent intent) {
        button_type = 1;
        list_position = intent.getExtras().getInt("index");
        LogCat.log("从素材页面传过来的index" + list_position);
        FinalDb fd = FinalDb.create(getApplicationContext(), "sucai");
        list_Sucai = fd.findAll(SuCaiModel.class);
        LogCat.log("从DB取出来的数据的长度" + list_Sucai.size());
        if (list_Sucai.get(list_position).getGoodid().length() > 3) {
            tv_xiangqing.setTextColor(getResources().getColor(R.color.home_no));
            goodinfo.setClickable(true);
            goodinfo.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_shangpinxiangiqng));
        } else {
            tv_xiangqing.setTextColor(getResources().getColor(R.color.huiq));
            goodinfo.setClickable(false);
            goodinfo.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.shangpingxiangqingc));
        }
        showDialog();
        MyAsyNc mm = new MyAsyNc(list_Sucai.get(list_position).getFilename(),
                list_Sucai.get(list_position).getId()
                        + list_Sucai.get(list_position).getFilename()
                        .substring(
                                list_Sucai.get(list_position).getFilename()
                                        .lastIndexOf(".")));
        mm.execute();
    }

    /**
     * Fetches one material image off the main thread through SuCai.getImagePath and applies it at
     * scale 1. image_Path is the source name and name the local file name built from id and
     * extension.
     */
    class MyAsyNc extends AsyncTask<Void, Void, String> {
        String image_Path;
        String name;

        public MyAsyNc(String imagePath, String name) {
            image_Path = imagePath;
            this.name = name;
        }

        @Override
        protected String doInBackground(Void... arg0) {
            LogCat.log("现在素材是" + list_position + "doInBackGround");
            String SD_PATH = null;
            try {
                // Exceptions are swallowed, so a failed lookup yields null. On null nothing is
                // applied, the loading dialog is closed and the failure is shown.
                SD_PATH = SuCai.getImagePath(bu, image_Path, name);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return SD_PATH;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            LogCat.log("现在素材是" + list_position + "Result");
            // onPostExecute runs on the main thread, so the image view and engine may be changed
            // here.
            if (result != null) {
                try {
                    sucaiPath = result;
                    addScaleLight(sucaiPath, 1);
                    dismissDialog();
                } catch (java.lang.OutOfMemoryError e) {
                    //内存错误自己定义处理
                    StackTraceElement stackTraceElement = e.getStackTrace()[0];
                    String ErrorContent = "Error="+e+"\nFile="+stackTraceElement.getFileName()+"\nLine="+stackTraceElement.getLineNumber()+"\nMethod="+stackTraceElement.getMethodName()+"\n";
                    Log.i("aaa",ErrorContent);
                    Log.i("aaa", "addScaleLight崩掉并且将m_GeTLIGHT设置为null");
                    m_GetLight.release();
                    m_GetLight = null;
                    System.gc();
                    finish();
                    Log.i("aaa","下标为" +list_position );
                }

            } else {
                dismissDialog();
                toast("加载失败");
            }

        }

    }

    /**
     * Posts the offset (x, y) to mHandler every 150 ms; with b true it posts once and returns. An
     * interrupt is caught and the loop goes on, so setting b to true is what ends a repeating run
     * after its next post.
     */
    public class myThred implements Runnable {
        int x;
        int y;
        boolean b;

        public boolean isB() {
            return b;
        }

        public void setB(boolean b) {
            this.b = b;
        }

        public myThred(int x, int y, boolean b) {
            this.x = x;
            this.y = y;
            this.b = b;
        }

        @Override
        public void run() {
            // 每 150ms 发送一次偏移消息，b 为 true 时发送一次后结束
            for (int i = 0; i < Integer.MAX_VALUE; i++) {
                LogCat.log("i");
                try {
                    Message me = new Message();
                    me.arg1 = x;
                    me.arg2 = y;
                    mHandler.sendMessage(me);
                    if (b) {
                        return;
                    }
                    Thread.sleep(150);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes the bitmap as PNG; PNG is lossless, so the quality value 90 has no effect. Errors are
     * only printed.
     */
    private void savePic(Bitmap b, String strFileName) {
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(strFileName);
            if (null != fos) {
                b.compress(Bitmap.CompressFormat.PNG, 90, fos);
                fos.flush();
                fos.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Toggles between the engine's region image and its result image; every toggle asks the engine
     * for a fresh bitmap.
     */
    private void showRegion() {
        time("点击选区开始");
        LogCat.log( "a");
        _isRegion = !_isRegion;
        if (_isRegion) {
            LogCat.log( "b");
            diy_image.setImageBitmap(getObjMLight().GetRegoinImg());
            LogCat.log("c");
        } else {
            LogCat.log( "d");
            diy_image.setImageBitmap(getObjMLight().GetResResult());
            LogCat.log("c");
        }
        time("选区结束");
    }

    PopupWindow zoompop;

    /**
     * One-time zoom tip. The flag is stored before the popup is shown, and touching the popup
     * dismisses it and drops the reference.
     */
    public void popzoom() {

        // popwindow
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popzoom, null);
        zoompop = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        zoompop.setTouchable(true);
        zoompop.setOutsideTouchable(true);

        // 触摸弹窗后弹窗消失
        LinearLayout rl = (LinearLayout) findViewById(R.id.ll);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (zoompop != null && zoompop.isShowing()) {
                    zoompop.dismiss();
                    zoompop = null;
                }
                return false;
            }
        });
        mMyShared.put("iszoomshow", 1);
        zoompop.showAtLocation(rl, Gravity.CENTER, 0, 0);
    }

    @SuppressWarnings("unused")
    @Override
    protected void onDestroy() {
        // The bitmap is recycled before the engine is released, and both references are set to
        // null so nothing reuses them.
        super.onDestroy();
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
        if (m_GetLight != null) {
            m_GetLight.release();
            m_GetLight = null;
        }
        File mFile = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "show5jia/showroom");

        File mFile1 = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath() + File.separator + "show5jia/showroom1");
        // showroom is renamed to showroom1 before deletion. If the rename fails but a showroom1
        // from an earlier run exists, that one is still deleted.
        mFile.renameTo(mFile1);

        if (mFile1.exists()) {
            delete(mFile1);
        }
        Log.i("aaa", "执行了销毁方法");
    }

    /**
     * Logs the label followed by the current time down to milliseconds, for timing the steps
     * around it.
     */
    public void time(String str) {

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String str1 = sdf.format(date);
        LogCat.log(str + str1);

    }

    /**
     * Only clears the region flag; callers run it before replacing the image so the next
     * showRegion shows the region again.
     */
    public static void guigexuanqu() {
        _isRegion = false;
    }

    /**
     * Deletes depth first, children before their directory, since a directory can only be deleted
     * once empty. When listFiles returns null the directory is deleted directly.
     */
    public static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {

            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {

                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {

                delete(childFiles[i]);
            }

            file.delete();
        }
    }

    /**
     * Lazily creates the shared engine, so any call after a release or OutOfMemoryError gets a
     * new, empty one.
     */
    public static GetLight getObjMLight() {
        if (m_GetLight == null) {

            m_GetLight = new GetLight();
        }
        return m_GetLight;
    }

    /**
     * Applies the weight for the stored progress, (vs_int + 30) / 100, so progress 50 gives 0.8;
     * used when the seek bar is released on wide views.
     */
    public static void VB_over() {
        boolean needRecycle = false;
        Bitmap uBitmap = null;
        try {
            getObjMLight().CalAndAddLight((vs_int + 30) / 100.0);
            uBitmap = getObjMLight().GetResResult();
        } catch (OutOfMemoryError e) {
            Log.i("aaa", "崩掉并且将m_GeTLIGHT设置为null");
            m_GetLight.release();
            m_GetLight = null;
            if (needRecycle) {
                uBitmap.recycle();
            }
            uBitmap = null;
            System.gc();
        }
        diy_image.setImageBitmap(uBitmap);
        guigexuanqu();
        _isRegion = false;
    }

    /**
     * Shows or hides both scale buttons together.
     */
    public void fangdasuoxiao_isshow(boolean b) {
        if (b) {
            btn_fangda.setVisibility(View.VISIBLE);
            btn_suoxiao.setVisibility(View.VISIBLE);
        } else {
            btn_fangda.setVisibility(View.INVISIBLE);
            btn_suoxiao.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Views inside the "more" popup are looked up again each time getPop inflates it.
     */
    PopupWindow mPopupWindow;
    Button backLayout;
    Button gengduo_btn;
    Button saomiao;
    Button goodinfo;
    Button fengxiang_ll;
    TextView tv_fengge, tv_sexi;
    Button shoucang_ll;
    TextView tv_shoucangshangpin;
    Button shoucangshangpin_btn;
    static Button xuanqu_ll;
    Button bangzhu_ll;
    LinearLayout mLayout, ll_zuo;
    LinearLayout ll_you2;

    /**
     * Builds the "more" popup anew on every call and routes its buttons to onClick. A background
     * drawable is set so touching outside closes it; it opens at the bottom left, shifted by the
     * anchor width plus 15 pixels.
     */
    public void getPop(View v) {

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.powindow_more_erweima, null);
        shoucang_ll = (Button) view.findViewById(R.id.shoucang_ll);
        shoucang_ll.setOnClickListener(this);
        tv_shoucangshangpin = (TextView) view
                .findViewById(R.id.shoucangshangpin_tv);
        shoucangshangpin_btn = (Button) view
                .findViewById(R.id.shoucangshangpin_ll);
        shoucangshangpin_btn.setOnClickListener(this);
        xuanqu_ll = (Button) view.findViewById(R.id.xuanqu_ll);
        xuanqu_ll.setOnClickListener(this);
        bangzhu_ll = (Button) view.findViewById(R.id.diy_help_ll);
        bangzhu_ll.setOnClickListener(this);
        // Collecting a material needs list_Sucai, which exists once getData has run and set
        // button_type to 1.
        if (button_type == 0) {
            shoucangshangpin_btn.setClickable(false);
        } else {
            shoucangshangpin_btn.setClickable(true);
            shoucangshangpin_btn.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.shoucangb));
            tv_shoucangshangpin.setTextColor(getResources().getColor(
                    R.color.home_yes));
        }

        mPopupWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT,
                v.getWidth() + 15, +15);
    }

    public void DissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Opens the goods detail through the SDK ItemService with a fixed H5 view type. id must parse
     * as a long; the callback shows one toast for order-confirm failure, one for other failures
     * and one for a paid order.
     */
    public void showTaokeItemDetailByItemId(String id, int type) {

        TaeWebViewUiSettings taeWebViewUiSettings = new TaeWebViewUiSettings();

        Map<String, String> exParams = new HashMap<String, String>();
        exParams.put("itemDetailViewType", "baichuanH5");

        TaokeParams taokeParams = new TaokeParams();
        taokeParams.pid = "YOUR_TAOKE_PID"; //  adzoneid
        taokeParams.unionId = "null";

        ItemService itemService = AlibabaSDK.getService(ItemService.class);
        itemService.showTaokeItemDetailByItemId(this, new TradeProcessCallback() {
            @Override
            public void onFailure(int code, String msg) {
                if (code == ResultCode.QUERY_ORDER_RESULT_EXCEPTION.code) {
                    Toast.makeText(NewDiy.this.getApplicationContext(), "确认交易订单失败", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(NewDiy.this.getApplicationContext(), "交易取消", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPaySuccess(TradeResult tradeResult) {
                Toast.makeText(NewDiy.this.getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
            }
        }, taeWebViewUiSettings, Long.parseLong(id), type, exParams, taokeParams);

    }

    /**
     * Color popup placed 20 pixels right of the anchor's right edge at the anchor's top, using its
     * screen position; each entry goes to onClick.
     */
    void getPopSeXi(View v) {
        View mView = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.pop_diy, null);
        TextView quanbu = (TextView) mView.findViewById(R.id.quanbu);
        quanbu.setOnClickListener(this);
        TextView hongse = (TextView) mView.findViewById(R.id.hongse);
        hongse.setOnClickListener(this);
        TextView chengse = (TextView) mView.findViewById(R.id.chengse);
        chengse.setOnClickListener(this);
        TextView huangse = (TextView) mView.findViewById(R.id.huangse);
        huangse.setOnClickListener(this);
        TextView luse = (TextView) mView.findViewById(R.id.luse);
        luse.setOnClickListener(this);
        TextView lanse = (TextView) mView.findViewById(R.id.lanse);
        lanse.setOnClickListener(this);
        TextView zise = (TextView) mView.findViewById(R.id.zise);
        zise.setOnClickListener(this);
        TextView hese = (TextView) mView.findViewById(R.id.hese);
        hese.setOnClickListener(this);
        TextView baise = (TextView) mView.findViewById(R.id.baise);
        baise.setOnClickListener(this);
        TextView heise = (TextView) mView.findViewById(R.id.heise);
        heise.setOnClickListener(this);
        TextView huise = (TextView) mView.findViewById(R.id.huise);
        huise.setOnClickListener(this);
        TextView fense = (TextView) mView.findViewById(R.id.fense);
        fense.setOnClickListener(this);
        TextView qingse = (TextView) mView.findViewById(R.id.qingse);
        qingse.setOnClickListener(this);
        PopWindowForSeXi = new PopupWindow(mView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        PopWindowForSeXi.setBackgroundDrawable(new BitmapDrawable());
        PopWindowForSeXi.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        PopWindowForSeXi.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
                + v.getWidth() + 20, location[1]);
    }

    /**
     * Style popup placed the same way as the color popup.
     */
    void getPopFengGe(View v) {
        View mView1 = LayoutInflater.from(getApplicationContext()).inflate(
                R.layout.fengge_pop, null);
        TextView quanbu = (TextView) mView1.findViewById(R.id.quanbu1);
        quanbu.setOnClickListener(this);
        TextView xiandai = (TextView) mView1.findViewById(R.id.xiandai);
        xiandai.setOnClickListener(this);
        TextView zhongshi = (TextView) mView1.findViewById(R.id.zhognshi);
        zhongshi.setOnClickListener(this);
        TextView meishi = (TextView) mView1.findViewById(R.id.meishi);
        meishi.setOnClickListener(this);
        TextView oushi = (TextView) mView1.findViewById(R.id.oushi);
        oushi.setOnClickListener(this);
        TextView tainlian = (TextView) mView1.findViewById(R.id.tainlian);
        tainlian.setOnClickListener(this);
        PopWindowForFengGe = new PopupWindow(mView1,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        PopWindowForFengGe.setBackgroundDrawable(new BitmapDrawable());
        PopWindowForFengGe.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        PopWindowForFengGe.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
                + v.getWidth() + 20, location[1]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 sets the category id from any request, before the request code is checked.
        if (resultCode == 7) {
            sucaiid = data.getExtras().getString("id");
        }
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // 处理扫描结果
                    String id = data.getExtras().getString("result");
                    // A digit-only scan is appended to the comma-joined "sucai" list in the
                    // "erweima" preferences and becomes the category id; other text shows an error
                    // toast.
                    if (isNumeric(id)) {
                        MyShared ms = new MyShared("erweima",
                                getApplicationContext());
                        String str = ms.getStr("sucai");
                        ms.put("sucai", str + "," + id);
                        sucaiid = id;
                    } else {
                        toast("请扫描正确的相册二维码!!!");
                    }
                }
                break;
        }
    }

    /**
     * Walks from the last character to the first and fails on the first non-digit. An empty string
     * passes, and Character.isDigit also accepts digits from other scripts.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();

        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
