/*
 * Hosts a web page in a WebView and lets that page's scripts open native screens through a
 * JavascriptBridge. initObject reads the page address and the share data from the launching
 * Intent. initData then configures the WebView, loads the page with the fid appended, and
 * registers the named Java functions the page may call. Results from onActivityResult, the payment
 * callbacks and sheet clicks go back to the page through bridge.require under fixed names. After
 * every page load, the user's login details and city are pushed to the page and the share button
 * appears, sharing the title, description, cover and address taken from the Intent.
 */
package com.callemex.wkdy.view.activity.flex;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.imatlas.jsb.JavascriptBridge;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.gallery.PicModel;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.utils.MShareUtils;
import com.callemex.wkdy.utils.alipay.PayHelper;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.info.HobbyActivity;
import com.callemex.wkdy.view.activity.info.WorkActivity;
import com.callemex.wkdy.view.activity.movie.MovieDetailActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.sub.SelCityActivity;
import com.callemex.wkdy.view.activity.sub.VideoPlayerActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.tryst.TrystDetailActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.widget.SharePopWindow;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements DownloadListener so that initWebView can register this activity to receive the
 * WebView's download links in onDownloadStart.
 */
public class FlexActivity extends XBaseActivity implements DownloadListener {

    private Button backButton;
    private TextView titleTextView;

    private WebView webView;
    private JavascriptBridge bridge;
    private String url = "";
    /**
     * Declared null but always overwritten in initObject, with 0 when the "fid" extra is absent;
     * it is appended to the page address as a query value.
     */
    private Long fid = null;
    /**
     * Taken from the launching Intent, -1 when absent, and echoed back only in the 3000 result,
     * only when isPartIn is true.
     */
    private int position = -1;
    /**
     * Name of the file the camera app is asked to write into, at the root of external storage; it
     * is public and non-final, so other code can change it.
     */
    public String IMAGE_FILE_NAME = "tmp.jpg";

    /**
     * Share content built from the Intent extras; each getter returns null when the matching extra
     * was not sent.
     */
    private Article model;
    private Button shareButton;
    /**
     * Cover bitmap used for Wechat sharing; it stays null until the fetch in startDownLoadingImage
     * succeeds, and onDestroy recycles it.
     */
    private Bitmap thumbImage;

    /**
     * Becomes true only when the page calls partInSuccess; once true, leaving by the back button
     * or the back key returns result code 3000 with position.
     */
    private Boolean isPartIn = false;

    @Override
    protected void initContentView(Bundle bundle) {
        setContentView(R.layout.activity_flex_layout);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.website_back_btn);
        titleTextView = findTextView(R.id.website_title_view);
        webView = (WebView) findView(R.id.website_webview_layout);
        shareButton = findButton(R.id.website_share_btn);
        // Hidden until onPageLoadComplete, so sharing is offered only after a page has finished
        // loading.
        shareButton.setVisibility(View.GONE);
    }

    @Override
    protected void initObject() {
        fid = getIntent().getLongExtra("fid", 0);
        position = getIntent().getIntExtra("position", -1);
        // The field keeps its empty default when no "url" extra is sent, and initData then loads
        // nothing; model below still receives the raw extra, which can be null.
        if (getIntent().getStringExtra("url") != null) {
            url = getIntent().getStringExtra("url");
        }
        model = new Article();
        model.setTitle(getIntent().getStringExtra("title"));
        model.setUrl(getIntent().getStringExtra("url"));
        model.setSubject(getIntent().getStringExtra("desc"));
        model.setCovers(getIntent().getStringExtra("cover"));

        // The bridge wraps the WebView found in initElements, so initElements must run before
        // this.
        bridge = new JavascriptBridge(webView);

        // Starts fetching the cover as soon as the extras are read, so the fetch overlaps the page
        // load.
        startDownLoadingImage();
    }

    @Override
    protected void initInterFace() {
    }

    @Override
    protected void initData() {
        // Settings and the WebViewClient must be in place before loadUrl; otherwise
        // onPageFinished, which closes the loading view and pushes user data, would not fire for
        // the first page.
        initWebView();

        if (!XString.isEmpty(url)) {
            showLoading();
            // Appends the fid unconditionally: url "a/page" with fid 7 gives "a/page?fid=7", and a
            // missing extra gives "a/page?fid=0".
            webView.loadUrl(url + "?fid=" + fid);

            // loadUrl only starts the load, so the functions are registered before the page runs;
            // with an empty url nothing is registered.
            registerFunc();
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same exit rule as the back key in onKeyDown; keep the two in step.
                if (isPartIn) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    setResult(3000, intent);
                }
                finish();
            }
        });
        shareButton.setOnClickListener(new OnShareClickListener());
    }

    private void startDownLoadingImage() {
        // initObject always sets model, so this check passes whenever initObject has run first.
        if (this.model != null) {
            new XTaskHelper() {
                @Override
                public void doThread() {
                    super.doThread();

                    try {
                        // A null or malformed cover string makes new URL throw
                        // MalformedURLException, a subclass of IOException, so it is caught below
                        // and thumbImage stays null.
                        thumbImage = BitmapFactory.decodeStream(new URL(model.getCovers()).openStream());
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Finishes with the same result as the back button; the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPartIn) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                setResult(3000, intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册javascript的函数
     */
    private void registerFunc() {
        // Each registered name is what the page calls, and the JSONObject carries the page's
        // arguments; every handler returns null, so results reach the page only through later
        // bridge.require calls.
        bridge.addJavaMethod("login", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                login();

                return null;
            }
        });

        bridge.addJavaMethod("alipayFunc", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                try {
                    // Both "socode" and "fee" must be present; if either is missing, the
                    // JSONException is only logged and no payment starts.
                    alipayFunc(parms.getString("socode"), parms.getString("fee"));
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        });

        bridge.addJavaMethod("showSheetMenu", new JavascriptBridge.Function() {
            public Object execute(JSONObject params) {
                showSheetMenu(params);
                return null;
            }
        });

        bridge.addJavaMethod("takePhoto", new JavascriptBridge.Function() {
            public Object execute(JSONObject params) {
                takePhoto();
                return null;
            }
        });

        bridge.addJavaMethod("selectCity", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                selectCity();
                return null;
            }
        });

        bridge.addJavaMethod("selectHobby", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                selectHobby();
                return null;
            }
        });

        bridge.addJavaMethod("selectProssion", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                selectProssion();
                return null;
            }
        });

        bridge.addJavaMethod("openGallery", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                openGallery(parms);
                return null;
            }
        });

        bridge.addJavaMethod("playVideo", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                playVideo(parms);
                return null;
            }
        });

        bridge.addJavaMethod("gotoUserCenter", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                gotoUserCenter(parms);
                return null;
            }
        });

        bridge.addJavaMethod("gotoPacket", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                gotoPacket(parms);
                return null;
            }
        });

        bridge.addJavaMethod("gotoMovie", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                gotoMovie(parms);
                return null;
            }
        });

        bridge.addJavaMethod("gotoHtmlPage", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject parms) {
                gotoHtmlPage(parms);
                return null;
            }
        });

        bridge.addJavaMethod("gotoMessage", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                gotoMessage(params);
                return null;
            }
        });

        bridge.addJavaMethod("gotoTryst", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                gotoTryst(params);
                return null;
            }
        });

        bridge.addJavaMethod("partInSuccess", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                partInSuccess();
                return null;
            }
        });

        bridge.addJavaMethod("bindPhone", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                bindPhone();
                return null;
            }
        });
    }

    /**
     * Only records the flag; it takes effect when the user leaves through the back button or the
     * back key.
     */
    public void partInSuccess() {
        isPartIn = true;
    }

    /**
     * 显示单页筛选列表
     *
     * @param params
     */
    public void showSheetMenu(JSONObject params) {
        try {
            // Expects params of the form {type, list:[{key, value}, ...]}; a missing type or list,
            // or an entry without a value, aborts the whole menu through the outer catch.
            final String type = params.getString("type");
            final JSONArray array = params.getJSONArray("list");
            // An empty list shows no sheet at all.
            if (array.length() > 0) {
                final SheetPopWindow popWindow = new SheetPopWindow(this);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    OptionButton btn = new OptionButton(this);
                    // Each option shows the entry's value and is given its index i as a string, so
                    // the click handler can find the entry again.
                    btn.initView(object.getString("value"), String.valueOf(i));
                    popWindow.addChildren(btn);
                }
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {

                    @Override
                    public void onClick(View v, int index) {
                        // Closes the sheet first, so it is dismissed even if the lookup below
                        // fails.
                        popWindow.closeSheet();
                        try {
                            // The clicked view's tag is parsed as the array index, and the index
                            // argument is ignored. For list
                            // [{key:"a",value:"A"},{key:"b",value:"B"}], tapping the second option
                            // sends type, key "b" and value "B".
                            int position = Integer.parseInt(v.getTag().toString());
                            JSONObject object = array.getJSONObject(position);

                            Bundle params = new Bundle();
                            params.putString("type", type);
                            params.putString("key", object.getString("key"));
                            params.putString("value", object.getString("value"));

                            // Returns the choice to the page as onSheetItemClick; the type value
                            // lets one page handler tell several menus apart.
                            bridge.require("onSheetItemClick", params, null);
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                popWindow.showSheet();
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    private void login() {
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        // The "goto" extra tells the login screen who called it; only result code 1000 for request
        // 2000 is handled in onActivityResult.
        intent.putExtra("goto", "flex");
        startActivityForResult(intent, 2000);
    }

    private void bindPhone() {
        // Only explains and offers the bind screen; the bind screen starts without a request code,
        // so nothing is reported back to the page.
        XConfirm confirm = new XConfirm(FlexActivity.this, "提示", "必须先绑定手机号才能购票\n点击确定去绑定") {
            @Override
            public void onClickOK() {
                super.onClickOK();

                startActivity(new Intent(getApplicationContext(), BindPhoneActivity.class));
            }
        };
        confirm.showDialog();
    }

    /**
     * 支付宝支付
     *
     * @param socode
     * @param fee
     */
    private void alipayFunc(final String socode, String fee) {
        // socode is final because every callback sends it back to the page, which can then match
        // the outcome to its order.
        PayHelper payHelper = new PayHelper(this) {
            @Override
            public void onSuccess() {
                // onSuccess and onSyncSuccess both send paySuccess with the same payload, so the
                // page may receive it from either path.
                super.onSuccess();

                Bundle params = new Bundle();
                params.putString("socode", socode);
                bridge.require("paySuccess", params, null);
            }

            @Override
            public void onSyncSuccess() {
                super.onSyncSuccess();

                Bundle params = new Bundle();
                params.putString("socode", socode);
                bridge.require("paySuccess", params, null);
            }

            @Override
            public void onFailed(String msg) {
                super.onFailed(msg);

                Bundle params = new Bundle();
                params.putString("socode", socode);
                params.putString("msg", msg);
                // On failure the helper's message goes to the page with socode under the name
                // payFaild; the page must use this exact spelling.
                bridge.require("payFaild", params, null);
            }
        };
        payHelper.AlipayFunc(socode, fee, 1);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // Shows a sheet with one option; the listener is attached after showSheet, and any click,
        // whatever its index, starts the camera.
        final SheetPopWindow popWindow = new SheetPopWindow(this);
        OptionButton btn1 = new OptionButton(getApplicationContext());
        btn1.initView(getResources().getString(R.string.x_takePhotoBtn_text));
        popWindow.addChildren(btn1);
        popWindow.showSheet();

        popWindow.setOnSheetClickListener(new SheetOnClickListener() {
            @Override
            public void onClick(View v, int index) {
                popWindow.closeSheet();

                Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Asks the camera to write the full photo to IMAGE_FILE_NAME at the external
                // storage root; onActivityResult does not forward request code 1 to the page.
                intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                startActivityForResult(intentTake, 1);
            }
        });
    }

    /**
     * 选择照片或者拍照片
     */
    public void takePhotoAndPick() {
        final SheetPopWindow popWindow = new SheetPopWindow(this);
        OptionButton btn1 = new OptionButton(getApplicationContext());
        btn1.initView(getResources().getString(R.string.x_takePhotoBtn_text));
        popWindow.addChildren(btn1);

        OptionButton btn2 = new OptionButton(getApplicationContext());
        btn2.initView(getResources().getString(R.string.x_pickPhotoBtn_text));
        popWindow.addChildren(btn2);
        popWindow.showSheet();

        popWindow.setOnSheetClickListener(new SheetOnClickListener() {
            @Override
            public void onClick(View v, int index) {
                popWindow.closeSheet();
                // The index follows the order the buttons were added: 0 is the camera and 1 is the
                // picker; any other index does nothing.
                if (index == 0) {
                    Intent intentTake = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intentTake.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
                    startActivityForResult(intentTake, 1);
                }
                else if (index == 1) {
                    Intent intentPick = new Intent(Intent.ACTION_PICK, null);
                    intentPick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    // The picker uses request code 0, which keeps it apart from the camera's 1.
                    startActivityForResult(intentPick, 0);
                }
            }
        });
    }

    /**
     * 选择城市
     */
    public void selectCity() {
        Intent intent = new Intent(getApplicationContext(), SelCityActivity.class);
        // Passes "hot" as false; the chosen city comes back under request 2001 with result code
        // 1005.
        intent.putExtra("hot", false);
        startActivityForResult(intent, 2001);
    }

    /**
     * 选择职业
     */
    public void selectProssion() {
        Intent intent = new Intent(getApplicationContext(), WorkActivity.class);
        // The result comes back under request 2003 with result code 1001, not the 1000 used by the
        // hobby screen.
        startActivityForResult(intent, 2003);
    }

    /**
     * 选择爱好
     */
    public void selectHobby() {
        Intent intent = new Intent(getApplicationContext(), HobbyActivity.class);
        // The result comes back under request 2002 with result code 1000.
        startActivityForResult(intent, 2002);
    }

    /**
     * 打开相册
     */
    public void openGallery(JSONObject params) {
        try {
            // Expects {index, list:[{url}, ...]}; the index is passed on without checking it
            // against the list length.
            int curindex = params.getInt("index");
            JSONArray array = params.getJSONArray("list");
            if (array.length() > 0) {
                List<PicModel> list = new ArrayList<PicModel>();
                for (int i = 0; i < array.length(); i++) {
                    PicModel picModel = new PicModel();
                    // Removes every "_x120" from each address, so "p_x120.jpg" becomes "p.jpg".
                    picModel.setUrl(array.getJSONObject(i).getString("url").replace("_x120", ""));
                    list.add(picModel);
                }
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("curindex", curindex);
                // The list is an ArrayList, cast to Serializable so it can travel in the Intent
                // extras.
                intent.putExtra("gallery", (Serializable) list);
                startActivity(intent);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放视频
     *
     * @param params
     */
    public void playVideo(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), VideoPlayerActivity.class);
            // video_url is required; title is optional and checked with has, so a missing title
            // does not stop playback.
            intent.putExtra("url", params.getString("video_url"));
            if (params.has("title")) {
                intent.putExtra("title", params.getString("title"));
            }
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到个人中心
     *
     * @param params
     */
    public void gotoUserCenter(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
            // getLong accepts a number or numeric text; if uid is missing, the exception is only
            // logged and nothing opens.
            intent.putExtra("uid", params.getLong("uid"));
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void gotoPacket(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), PacketActivity.class);
            // Follows the same pattern as gotoUserCenter, keyed by pid.
            intent.putExtra("pid", params.getLong("pid"));
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到约
     */
    public void gotoTryst(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), TrystDetailActivity.class);
            // Follows the same pattern as gotoUserCenter, keyed by tid.
            intent.putExtra("tid", params.getLong("tid"));
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到聊天
     */
    public void gotoMessage(JSONObject jsonObject) {
        try {
            // All three fields are required; if any is missing, the cache write and the chat are
            // both skipped.
            String uid = jsonObject.getString("uid");
            String nickname = jsonObject.getString("nickname");
            String icon = jsonObject.getString("icon");

            UserInfo info = new UserInfo(uid, nickname, Uri.parse(icon));
            // The user cache is keyed by int, so uid must be decimal text within int range for
            // Integer.parseInt.
            RMHelper.get(getApplicationContext()).putUserCache(Integer.parseInt(uid), info);

            // The chat itself is opened with the uid string, not the parsed number.
            RongIM.getInstance().startPrivateChat(this, uid, nickname);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到电影
     *
     * @param params
     */
    public void gotoMovie(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), MovieDetailActivity.class);
            // Follows the same pattern as gotoUserCenter, keyed by mid.
            intent.putExtra("mid", params.getLong("mid"));
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void gotoHtmlPage(JSONObject params) {
        try {
            Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
            // Opens the address in WebSiteActivity instead of this WebView.
            intent.putExtra("url", params.getString("url"));
            startActivity(intent);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code is paired with the result code its screen returns; any other pair,
        // including the camera request 1 and picker request 0, is ignored.
        if (requestCode == 2000 && resultCode == 1000) {
            Bundle params = new Bundle();
            // After a successful login, uid is read from UserData, not from the returned Intent.
            params.putString("uid", UserData.get(getApplicationContext()).getUid().toString());

            bridge.require("loginSuccess", params, null);
        }
        else if (requestCode == 2001 && resultCode == 1005) {
            Bundle params = new Bundle();
            // data is read without a null check, so these branches rely on the called screen
            // setting a result Intent.
            params.putString("city", data.getStringExtra("city"));
            bridge.require("onSelCity", params, null);
        }
        else if (requestCode == 2002 && resultCode == 1000) {
            Bundle params = new Bundle();
            params.putString("hobby", data.getStringExtra("hobby"));
            bridge.require("onSelHobby", params, null);
        }
        else if (requestCode == 2003 && resultCode == 1001) {
            Bundle params = new Bundle();
            params.putString("work", data.getStringExtra("work"));
            bridge.require("onSelProssion", params, null);
        }
    }

    /**
     * 当页面载入完成
     */
    private void onPageLoadComplete() {
        // 显示分享按钮
        shareButton.setVisibility(View.VISIBLE);

        // 首先检测当前是否已经登录，如果已经登录
        if (UserData.get(getApplicationContext()).isLogin()) {
            // 重新设置登录信息
            User user = UserData.get(getApplicationContext()).loginInfo();
            // Sent after every finished page while the user is logged in, so pages reached inside
            // this WebView also receive uid, nickname, phone and icon.
            Bundle params = new Bundle();
            params.putString("uid", user.getOid().toString());
            params.putString("nickname", user.getNickName());
            params.putString("phone", user.getPhone());
            params.putString("icon", user.getIcon());
            bridge.require("setUserInfo", params, null);
        }

        // The city name is sent whether or not the user is logged in.
        Bundle ps = new Bundle();
        ps.putString("city", UserData.get(getApplicationContext()).getCityName());
        bridge.require("setCityName", ps, null);
    }

    /**
     * 初始化当前的webview的基本设置
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // 启用javascript
        webView.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // DOM storage and database support let the page keep its own data in storage between
        // loads.
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.clearFocus();
        // With LOAD_DEFAULT the WebView uses its cache according to the response's cache headers.
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, so navigation stays in this activity and
                // each new page fires onPageFinished and onPageLoadComplete again.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                closeLoading();
                // The page title is shortened by XString.subString with length 11 before display.
                titleTextView.setText(XString.subString(view.getTitle(), 11));

                // 页面载入完成
                onPageLoadComplete();
            }
        });
        // Downloads go to onDownloadStart below.
        webView.setDownloadListener(this);
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Hands the download address to whichever app handles ACTION_VIEW; the user agent, mime
        // type and length are not used.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Recycling frees the bitmap's pixels; it must not be used afterwards, and only this
        // activity's share callbacks use it.
        super.onDestroy();
        /** 当前的Activity销毁的时候，删除下载的图片 */
        if (thumbImage != null) {
            thumbImage.recycle();
        }
    }

    /**
     * 监听分享按钮单击时间
     */
    private class OnShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // A new share window is built on each tap, and its overrides read model and thumbImage
            // at the moment a target is chosen.
            final SharePopWindow popWindow = new SharePopWindow(FlexActivity.this) {

                @Override
                public void onShareWxFriend() {
                    super.onShareWxFriend();

                    // Passes thumbImage, which is still null if the cover fetch has not finished
                    // or has failed; the 0 here and the 1 below separate the two Wechat targets,
                    // and any non-empty returned message is shown.
                    String msg = MShareUtils.shareToWechat(FlexActivity.this, 0, model.getTitle(), model.getSubject(), thumbImage, model.getUrl());
                    if (!XString.isEmpty(msg)) {
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareWxZone() {
                    super.onShareWxZone();

                    String msg = MShareUtils.shareToWechat(FlexActivity.this, 1, model.getTitle(), model.getSubject(), thumbImage, model.getUrl());
                    if (!XString.isEmpty(msg)) {
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareQQFriend() {
                    super.onShareQQFriend();
                    // The QQ calls pass the cover address string instead of the bitmap, so they do
                    // not depend on the fetch.
                    MShareUtils.shareToQQ(FlexActivity.this, 0, model.getTitle(), model.getSubject(), model.getCovers(), model.getUrl());
                }

                @Override
                public void onShareQQZone() {
                    super.onShareQQZone();
                    MShareUtils.shareToQQ(FlexActivity.this, 1, model.getTitle(), model.getSubject(), model.getCovers(), model.getUrl());
                }
            };
            popWindow.show();
        }
    }
}
