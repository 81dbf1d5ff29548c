/*
 * Shows one film post as a web page inside a WebView and links it to native screens, an inline
 * video player, comment posting and sharing. The intent supplies the post id and page address;
 * initData adds the user id when logged in, loads the page, registers the JavaScript bridge
 * methods and asks the presenter for the post data. When the presenter calls onViewSuccess, the
 * Film model is stored, sharing is enabled and a share thumbnail is fetched in the background.
 * Page events reach native code through the bridge, and results from other screens or the
 * presenter go back to the page through bridge.require calls. The video player is released
 * whenever the screen is paused or left.
 */
package com.callemex.wkdy.view.activity.post;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.imatlas.jsb.JavascriptBridge;
import com.xiao.nicevideoplayer.IExchangeModelListener;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerController;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.util.XString;
import com.jalnonix.widget.gallery.PicModel;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.post.FilmPresenter;
import com.callemex.wkdy.utils.MShareUtils;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.reply.ReplyFilmActivity;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.api.post.IFilmView;
import com.callemex.wkdy.view.widget.SharePopWindow;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as both the activity and the IFilmView that FilmPresenter calls back, so presenter results
 * such as commentSuccess and delReplySuccess land here and are forwarded to the page.
 */
public class FilmActivity extends BaseActivity<IFilmView, FilmPresenter> implements IFilmView {

    //region 基础控件

    /**
     * 返回按钮
     */
    private Button backButton;

    /**
     * 页面加载完成前显示的等待视图
     */
    private View waitView;

    /**
     * 评论布局
     */
    private LinearLayout commentLayout;

    /**
     * 评论内容框
     */
    private EditText commentEditText;

    /**
     * 发布评论按钮
     */
    private Button publishButton;

    /**
     * 文章详情
     */
    private WebView webView;

    /**
     * 文章标题
     */
    private TextView titleTextView;

    /**
     * 分享按钮
     */
    private Button shareButton;

    /**
     * 视频播放器
     */
    private NiceVideoPlayer videoPlayer;

    /**
     * 播放视频区域
     */
    private RelativeLayout videoPlayerLayout;

    /**
     * 关闭当前视频区域按钮
     */
    private ImageView closeVideoImageView;

    /**
     * 当前页面数据对象
     */
    private Film model;

    /**
     * 顶部栏布局
     */
    private RelativeLayout topBarLayout;

    //endregion

    /**
     * 显示内容地址
     */
    private String contentUrl = "";

    /**
     * 帖子编号
     */
    private Long aid = null;

    /**
     * 网页脚本交互辅助器
     */
    private JavascriptBridge bridge;

    /**
     * 分享图标对象
     */
    private Bitmap thumbImage;

    /**
     * 响应刷新视频效果
     */
    private Handler handler = new Handler() {
        // Tied to the looper of the thread that built the activity, so the player view changes
        // that playVideo requests run there rather than on the thread that made the bridge call.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 1 is acted on: it reveals the hidden player area and starts the
            // source that playVideo has just set. Any other code is ignored.
            if (msg.what == 1) {
                videoPlayerLayout.setVisibility(View.VISIBLE);
                videoPlayer.start();
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_film_layout);
    }

    @Override
    public FilmPresenter initPresenter() {
        return new FilmPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.film_back_btn);
        waitView = findView(R.id.film_wait_view);
        commentLayout = findLinearLayout(R.id.film_comment_area_layout);
        commentEditText = findEidtText(R.id.comment_publish_content);
        publishButton = findButton(R.id.comment_publish_btn);
        webView = (WebView) findView(R.id.film_webview);

        titleTextView = findTextView(R.id.film_title_textview);
        shareButton = findButton(R.id.film_share_btn);
        // Sharing stays hidden until onViewSuccess has stored a model, because every share action
        // reads fields from it.
        shareButton.setVisibility(View.GONE);

        videoPlayerLayout = findRelativeLayout(R.id.article_video_player_layout);
        videoPlayer = (NiceVideoPlayer) findView(R.id.play_video_view);
        // The player area stays hidden until the page asks for a video through playVideo.
        videoPlayerLayout.setVisibility(View.GONE);
        closeVideoImageView = findImageView(R.id.play_video_close_btn);
        topBarLayout = findRelativeLayout(R.id.film_topbar);
    }

    @Override
    protected void initObject() {
        isInner = true;
        // If the extra is missing, aid becomes 0 and is passed on as-is to the reply screen and
        // the presenter.
        aid = getIntent().getLongExtra("aid", 0L);
        // The suffix starts with "&", so it extends an existing query, e.g. "…?id=5" becomes
        // "…?id=5&inner=1".
        contentUrl = getIntent().getStringExtra("url") + "&inner=1";

        // The bridge wraps the WebView found in initElements, so that method must have run first,
        // and the bridge must exist before registerFunc adds methods to it.
        bridge = new JavascriptBridge(webView);
        initWebView();

        int width = XSize.screenWidth(getApplicationContext());
        // The player height is computed by XSize.calcZoomHeight from the 16 and 9 arguments and
        // the full screen width, and the width and height are then applied as the player's layout
        // size.
        int height = XSize.calcZoomHeight(16, 9, width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        NiceVideoPlayerController controller = new NiceVideoPlayerController(getApplicationContext());
        controller.setTitle("");
        videoPlayer.setController(controller);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setLayoutParams(params);

    }

    @Override
    protected void initInterFace() {
        waitView.setVisibility(View.VISIBLE);
        // The top bar is made tall enough to sit under the status bar: its height is 40dp plus the
        // status bar height, and the top padding pushes its contents below the status bar. For
        // example, a 24px status bar and 40dp equal to 80px give a height of 104 and a padding of
        // 24.
        int statusHeight = MUtils.getStatusBarHeight(this);
        int h = XSize.dp2Px(this, 40f) + statusHeight;
        RelativeLayout.LayoutParams statusParms = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, h);
        topBarLayout.setLayoutParams(statusParms);
        topBarLayout.setPadding(0, statusHeight, 0, 0);
    }

    @Override
    protected void initData() {
        // With no network, nothing is loaded, the bridge is not registered and the presenter is
        // not called. The wait view shown in initInterFace stays on screen.
        if (XNetWork.IsConnected(getApplicationContext())) {
            showLoading();
            if (UserData.get(getApplicationContext()).isLogin()) {
                // A logged-in user's uid is added to the address so the page can tailor its
                // content to that user.
                contentUrl += "&uid=" + UserData.get(getApplicationContext()).getUid().toString();
            }
            webView.loadUrl(contentUrl);
            // The bridge methods are registered right after the load starts, and the presenter is
            // asked for the post data, which comes back through onViewSuccess.
            registerFunc();
            presenter.views();
        } else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    /**
     * 当页面不显示时
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Release goes through the shared manager instance, so leaving the screen stops playback
        // even while it is still running.
        if (videoPlayer != null) {
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    protected void initEvent() {
        /**
         * 返回
         */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Releasing first means the video stops before the activity closes. onKeyDown does
                // the same for the hardware back key.
                if (videoPlayer != null) {
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                finish();
            }
        });

        /**
         * 发布评论
         */
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: login, then network, then non-empty trimmed text. Empty or
                // whitespace-only text is dropped without a message. The login screen opened here
                // uses startActivity, so, unlike login(), its result never reaches
                // onActivityResult.
                if (UserData.get(getApplicationContext()).isLogin()) {
                    if (XNetWork.IsConnected(getApplicationContext())) {
                        if (!XString.isEmpty(getCommentContent())) {
                            presenter.publishComment();
                        }
                    } else {
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

        /**
         * 分享
         */
        shareButton.setOnClickListener(new OnShareClickListener());

        /**
         * 关闭视频播放区域
         */
        closeVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoPlayer != null) {
                    // Releasing only this player and hiding the area lets a later playVideo call
                    // show it again with a new source.
                    videoPlayer.release();
                    videoPlayerLayout.setVisibility(View.GONE);
                }
            }
        });

        videoPlayer.setOnScreenChangeListener(new IExchangeModelListener() {
            @Override
            public void onEntryFullScreen() {
                // Full screen also forces landscape, and onExsitFullScreen undoes both, clearing
                // the flag and going back to portrait.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExsitFullScreen() {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }

    /**
     * 分享
     */
    private class OnShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Each share callback reads model, which the share button's visibility rules ensure is
            // set once the button can be clicked.
            SharePopWindow popWindow = new SharePopWindow(FilmActivity.this) {
                @Override
                public void onShareWxFriend() {
                    super.onShareWxFriend();
                    //分享到微信好友
                    String msg = MShareUtils.shareToWechat(FilmActivity.this, 0, model.getTitle(), model.getSubject(), thumbImage, model.getUrl());
                    if (!XString.isEmpty(msg)) {
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareWxZone() {
                    super.onShareWxZone();
                    //分享到微信朋友圈
                    String msg = MShareUtils.shareToWechat(FilmActivity.this, 1, model.getTitle(), model.getSubject(), thumbImage, model.getUrl());
                    if (!XString.isEmpty(msg)) {
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareQQFriend() {
                    super.onShareQQFriend();
                    //分享到QQ好友
                    MShareUtils.shareToQQ(FilmActivity.this, 0, model.getTitle(), model.getSubject(), model.getCovers(PostType.左侧图标), model.getUrl());
                }

                @Override
                public void onShareQQZone() {
                    super.onShareQQZone();
                    //分享到QQ空间
                    MShareUtils.shareToQQ(FilmActivity.this, 1, model.getTitle(), model.getSubject(), model.getCovers(PostType.左侧图标), model.getUrl());
                }
            };
            popWindow.show();
        }
    }

    /**
     * 获取分享用的图标
     */
    private void startDownLoadingImage() {
        // Without a model there is nothing to download. On an IOException the error is only logged
        // and thumbImage keeps its earlier value.
        if (model != null) {
            new XTaskHelper() {
                @Override
                public void doThread() {
                    super.doThread();
                    try {
                        thumbImage = BitmapFactory.decodeStream(new URL(model.getCovers(PostType.左侧图标)).openStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
    }

    //region WebView初始化

    /**
     * WebView初始化
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM or database storage are on so the page's scripts and the bridge can
        // run. Zoom is off and the default cache mode is used.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.clearFocus();
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {

            // Every link the page tries to open is sent to WebSiteActivity with an empty title,
            // and returning true keeps this WebView on the post page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "");
                startActivity(intent);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                waitView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                titleTextView.setText(XString.subString(view.getTitle(), 15));
                closeLoading();
                MUtils.showIntegerInfo(FilmActivity.this);
            }
        });
    }

    //endregion

    //region Javascript交互

    /**
     * 注册需要的方法
     */
    private void registerFunc() {
        // Each name is what page scripts call through the bridge. Every handler forwards the JSON
        // parameters to a method below and returns null, so the page gets no value back.
        bridge.addJavaMethod("login", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                login();
                return null;
            }
        });

        bridge.addJavaMethod("goToUCenter", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                goToUCenter(params);
                return null;
            }
        });

        bridge.addJavaMethod("viewChildReply", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                viewChildReply(params);
                return null;
            }
        });

        bridge.addJavaMethod("delReply", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                delReply(params);
                return null;
            }
        });

        bridge.addJavaMethod("searchResult", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                searchResult(params);
                return null;
            }
        });

        bridge.addJavaMethod("openGallery", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                openGallery(params);
                return null;
            }
        });

        bridge.addJavaMethod("playVideo", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                playVideo(params);
                return null;
            }
        });
    }

    /**
     * 登录部分
     */
    public void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goto", "Post");
        // Request code 1000 pairs with the branch in onActivityResult that tells the page the user
        // has logged in.
        startActivityForResult(intent, 1000);
    }

    /**
     * 搜索功能
     */
    public void searchResult(JSONObject param) {
        try {
            Intent intent = new Intent(getApplicationContext(), SearchPostActivity.class);
            // A missing "words" key throws JSONException, which is only logged, so no search
            // screen opens.
            intent.putExtra("keyword", param.getString("words"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到用户中心
     */
    public void goToUCenter(JSONObject param) {
        if (param.has("uid")) {
            try {
                Intent intent = new Intent(this, UCenterActivity.class);
                // The call is ignored when the page gives no uid. A uid that is present but not a
                // number is only logged.
                intent.putExtra("uid", param.getLong("uid"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 查看下级评论
     */
    public void viewChildReply(JSONObject param) {
        if (param.has("reply_id")) {
            try {
                Intent intent = new Intent(getApplicationContext(), ReplyFilmActivity.class);
                // The post id goes along with the reply so the reply screen can load its thread,
                // and request code 1001 lets onActivityResult handle the changes it reports.
                intent.putExtra("id", aid);
                intent.putExtra("reply_id", param.getLong("reply_id"));
                startActivityForResult(intent, 1001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 删除评论
     */
    public void delReply(final JSONObject param) {
        if (param.has("reply_id")) {
            // Deletion waits for the user to confirm. reply_id is read again when OK is pressed,
            // and the presenter reports success through delReplySuccess.
            XConfirm confirm = new XConfirm(this, "确定要删除吗？") {
                @Override
                public void onClickOK() {
                    super.onClickOK();
                    showToast("删除中...");
                    try {
                        presenter.delComment(param.getLong("reply_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
            confirm.showDialog();

        }
    }

    /**
     * 打开视频
     */
    public void playVideo(JSONObject params) {
        try {
            String video_url = params.getString("video_url");
            // The source is set here, but the player area is shown and playback starts only when
            // the handler processes message 1.
            videoPlayer.setUp(video_url, null);
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 打开图集
     */
    public void openGallery(JSONObject params) {
        try {
            // Both "index" and "list" are required, and either missing stops the gallery. An empty
            // list opens nothing. The literal "_x120" is removed from each picture address before
            // it goes to the gallery.
            int curindex = params.getInt("index");
            JSONArray array = params.getJSONArray("list");
            if (array.length() > 0) {
                List<PicModel> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    PicModel picModel = new PicModel();
                    picModel.setUrl(array.getJSONObject(i).getString("url").replace("_x120", ""));
                    list.add(picModel);
                }
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("curindex", curindex);
                // The cast works because the list is built as an ArrayList, which is Serializable,
                // so it can travel in the intent.
                intent.putExtra("gallery", (Serializable) list);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region 状态管理

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //到登录页面登录成功后返回
        if (requestCode == 1000 && resultCode == 1000) {
            Bundle params = new Bundle();
            params.putString("uid", UserData.get(getApplicationContext()).getUid().toString());
            bridge.require("setLogined", params, null);
        } else if (requestCode == 1001 && resultCode == 1001) {
            //数据更新1：如果从评论页回来，当前评论已添加子评论，那么更新当前回复数量
            if (data != null) {
                // Missing extras default to 0, and both values are sent to the page as strings so
                // it can update the reply count for that comment.
                Long reply_id = data.getLongExtra("reply_id", 0L);
                int count = data.getIntExtra("count", 0);
                Bundle params = new Bundle();
                params.putString("reply_id", reply_id.toString());
                params.putString("count", String.valueOf(count));
                bridge.require("refreshReplyCount", params, null);
            }
        } else if (requestCode == 1001 && resultCode == 1002) {
            //数据更新2：如果从评论页回来，是一个被删除了的评论，那么从当前列表中删除该评论
            if (data != null) {
                Long reply_id = data.getLongExtra("reply_id", 0L);
                // A reply deleted on the reply screen is removed from this page the same way as
                // one deleted here.
                delReplySuccess(reply_id);
            }
        }
    }

    @Override
    public void delReplySuccess(Long reply_id) {
        Bundle params = new Bundle();
        params.putString("reply_id", reply_id.toString());
        bridge.require("delCommentSuccess", params, null);
    }

    @Override
    public void commentSuccess(Long reply_id, String createdtime) {
        Bundle params = new Bundle();
        params.putString("reply_id", reply_id.toString());
        // The posted text is read from the box before it is cleared below; clearing first would
        // send empty content to the page. Like, like-count and reply-count start at 0 for a new
        // comment.
        params.putString("content", getCommentContent());
        params.putInt("liked", 0);
        params.putInt("like_count", 0);
        params.putInt("reply_count", 0);
        params.putString("createdtime", createdtime);
        // The author fields come from the stored login info, so this is only meaningful after a
        // logged-in publish, which the publish button already requires.
        User user = UserData.get(getApplicationContext()).loginInfo();
        params.putString("uid", user.getOid().toString());
        params.putString("nickname", user.getNickName());
        params.putString("icon", user.getIcon());
        bridge.require("commentSuccess", params, null);

        commentEditText.setText("");
    }

    @Override
    public void onViewSuccess(Film model) {
        this.model = model;
        shareButton.setVisibility(View.VISIBLE);
        startDownLoadingImage();
    }

    //endregion

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key releases the player and closes the screen, like the back button, and
        // consumes the event. Every other key gets the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoPlayer != null) {
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    //region 接口方法

    @Override
    public String getCommentContent() {
        // Trimmed, so text made only of spaces counts as empty and the publish button ignores it.
        return commentEditText.getText().toString().trim();
    }

    @Override
    public Long getAid() {
        // Returns the id read from the intent, which is 0 when no "aid" extra was given.
        return aid;
    }

    //endregion
}
