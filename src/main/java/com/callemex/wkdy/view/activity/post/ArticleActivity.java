/*
 * Shows one article in a WebView and connects the page to native screens through a JavaScript
 * bridge. initObject reads the article id and URL from the intent, builds the bridge, configures
 * the WebView and sizes the video player. initData loads the page, registers the bridge methods
 * and calls presenter.views(). Page calls such as login, reply viewing, deletion, search, gallery
 * and video arrive as JSON and open other activities or the player. Activity results and presenter
 * callbacks are pushed back into the page with bridge.require, and onViewSuccess enables sharing
 * and starts a cover-bitmap download for share thumbnails.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.callemex.wkdy.bean.Article;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.bean.config.PostType;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.post.ArticlePresenter;
import com.callemex.wkdy.utils.MShareUtils;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.reply.ReplyArticleActivity;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.api.post.IArticleView;
import com.callemex.wkdy.view.widget.SharePopWindow;

import java.io.IOException;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends BaseActivity<IArticleView, ArticlePresenter> implements IArticleView {

    private Button backButton;
    private EditText commentEditText;
    private Button publishButton;
    private WebView webView;
    private View waitView;
    private TextView titleTextView;
    private LinearLayout commentLayout;
    private Button shareButton;

    private RelativeLayout videoPlayerLayout;
    private NiceVideoPlayer videoPlayer;
    private ImageView closeVideoImageView;
    private RelativeLayout topBarLayout;

    /**
     * Built in initObject from the "url" extra plus "&inner=1", then extended in initData with
     * "&uid=" for a logged-in user, e.g. "...?id=5" becomes "...?id=5&inner=1&uid=42".
     */
    private String contentUrl = "";
    /**
     * Article id from the "aid" extra, 0 when the extra is absent; returned by getAid and
     * forwarded to the reply screen as "id".
     */
    private Long aid = null;

    /**
     * Works in both directions: the page calls native code through methods added in registerFunc,
     * and native code calls page functions through require.
     */
    private JavascriptBridge bridge;
    /**
     * Null until onViewSuccess; the share handlers dereference it, which is why the share button
     * stays hidden until then.
     */
    private Article model;
    /**
     * Written by the background task in startDownLoadingImage, so it stays null if the download
     * fails or has not finished; recycled in onDestroy.
     */
    private Bitmap thumbImage;

    // Shows and starts the player on the main thread after the bridge requested a video
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1 is the only message code sent, from playVideo after setUp has given the player its
            // URL.
            if(msg.what==1){
                videoPlayerLayout.setVisibility(View.VISIBLE);
                videoPlayer.start();
            }
        }
    };

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; Android throws once content has
        // been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_article_layout);
    }

    @Override
    public ArticlePresenter initPresenter() {
        return new ArticlePresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.article_back_btn);
        waitView = findView(R.id.article_wait_view);
        commentLayout = findLinearLayout(R.id.article_comment_area_layout);
        commentEditText = findEidtText(R.id.comment_publish_content);
        publishButton = findButton(R.id.comment_publish_btn);
        webView = (WebView) findView(R.id.article_webview);
        titleTextView = findTextView(R.id.article_title_textview);
        shareButton = findButton(R.id.article_share_btn);
        // Hidden until onViewSuccess supplies the article the share handlers need.
        shareButton.setVisibility(View.GONE);
        videoPlayerLayout = findRelativeLayout(R.id.article_video_player_layout);
        videoPlayer = (NiceVideoPlayer) findView(R.id.play_video_view);
        // The player area stays hidden until the page calls playVideo.
        videoPlayerLayout.setVisibility(View.GONE);
        closeVideoImageView = findImageView(R.id.play_video_close_btn);
        topBarLayout = findRelativeLayout(R.id.article_topbar);
    }

    @Override
    protected void initObject() {
        isInner = true;
        aid = this.getIntent().getLongExtra("aid",0L);
        // The extra is appended as further query parameters, so the incoming URL is expected to
        // already contain a query string.
        contentUrl = this.getIntent().getStringExtra("url") + "&inner=1";
        // Created here, before initWebView replaces the WebView's clients, and filled with Java
        // methods later in registerFunc.
        bridge = new JavascriptBridge(webView);
        initWebView();

        int width = XSize.screenWidth(getApplicationContext());
        // The player spans the full screen width and its height is derived from that width with
        // the arguments 16 and 9.
        int height = XSize.calcZoomHeight(16,9,width);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        NiceVideoPlayerController controller = new NiceVideoPlayerController(getApplicationContext());
        // An empty title keeps the controller from showing any caption over the video.
        controller.setTitle("");
        videoPlayer.setController(controller);
        videoPlayer.setPlayerType(NiceVideoPlayer.TYPE_NATIVE);
        videoPlayer.setLayoutParams(params);
    }

    @Override
    protected void initInterFace() {
        // The wait view covers the page until onPageFinished hides it; when offline it is never
        // hidden.
        waitView.setVisibility(View.VISIBLE);
        int statusHeight = MUtils.getStatusBarHeight(this);
        // The bar is 40 dp plus the status bar height, with that height as top padding so its
        // content sits below the status bar; e.g. 40 dp at 3x density is 120 px, plus a 72 px
        // status bar gives 192 px.
        int top = XSize.dp2Px(this,40) + statusHeight;
        RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,top);
        topBarLayout.setLayoutParams(topParams);
        topBarLayout.setPadding(0,statusHeight,0,0);
    }

    @Override
    protected void initData() {
        // Without a network nothing is loaded and no bridge methods are registered; only a message
        // is shown.
        if(XNetWork.IsConnected(getApplicationContext())){
            showLoading();
            if(UserData.get(getApplicationContext()).isLogin()){
                // The uid parameter is added only for a logged-in user; guests load the page with
                // just "&inner=1".
                contentUrl = contentUrl + "&uid=" + UserData.get(getApplicationContext()).getUid().toString();
            }
            webView.loadUrl(contentUrl);
            registerFunc();
            presenter.views();
        }else{
            showInfo(this.getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The release goes through the NiceVideoPlayerManager singleton, so leaving the screen
        // stops whichever player it manages; the null check only guards this field.
        if(videoPlayer!=null){
            NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayer!=null){
                    NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
                }
                finish();
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is login, then network, then non-empty trimmed text; empty or
                // whitespace-only text is ignored silently. This login path does not request a
                // result, unlike login(), which uses code 1000 so the page is told afterwards.
                if(UserData.get(getApplicationContext()).isLogin()){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        if(!XString.isEmpty(getCommentContent())){
                            presenter.publishComment();
                        }
                    }else{
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else{
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        shareButton.setOnClickListener(new OnShareClickListener());
        closeVideoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(videoPlayer!=null){
                    // Releases this player directly and hides its area; a later playVideo call
                    // sets it up again with a new URL.
                    videoPlayer.release();
                    videoPlayerLayout.setVisibility(View.GONE);
                }
            }
        });
        videoPlayer.setOnScreenChangeListener(new IExchangeModelListener() {
            @Override
            public void onEntryFullScreen() {
                // Full screen hides the status bar and forces landscape; leaving it clears the
                // flag and forces portrait again.
                ArticleActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ArticleActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onExsitFullScreen() {
                ArticleActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                ArticleActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
    }
    private void startDownLoadingImage(){
        // Runs only after onViewSuccess has set model; an IOException is only logged and leaves
        // thumbImage null.
        if(model!=null){
            new XTaskHelper(){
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
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        // JavaScript must be on for the page's scripts and for the bridge calls in both
        // directions.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.clearFocus();
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("url",url);
                intent.putExtra("title","");
                startActivity(intent);
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once loading ends, the wait view is hidden, the comment bar appears and the page
                // title, cut to 15 characters by XString.subString, becomes the header text.
                waitView.setVisibility(View.GONE);
                commentLayout.setVisibility(View.VISIBLE);
                titleTextView.setText(XString.subString(view.getTitle(),15));
                closeLoading();
                MUtils.showIntegerInfo(ArticleActivity.this);
            }
        });
    }
    /**
     * Each name becomes a function the page can call with a JSON object; every handler returns
     * null, so the page receives no value back.
     */
    private void registerFunc() {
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
     * Request code 1000 is matched in onActivityResult, which then calls the page's setLogined
     * with the new uid.
     */
    public void login(){
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("goto", "Post");
        startActivityForResult(intent, 1000);
    }

    /**
     * Reads the "words" key; if it is missing the JSONException is logged and no search opens.
     */
    public void searchResult(JSONObject param){
        try {
            Intent intent = new Intent(getApplicationContext(), SearchPostActivity.class);
            intent.putExtra("keyword", param.getString("words"));
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a "uid" key nothing happens; a uid that is not a number is logged and ignored.
     */
    public void goToUCenter(JSONObject param){
        if(param.has("uid")){
            try {
                Intent intent = new Intent(this, UCenterActivity.class);
                intent.putExtra("uid",param.getLong("uid"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Request code 1001; in onActivityResult, result 1001 refreshes the page's reply count and
     * result 1002 removes the reply.
     */
    public void viewChildReply(JSONObject param){
        if(param.has("reply_id")){
            try {
                Intent intent = new Intent(getApplicationContext(), ReplyArticleActivity.class);
                intent.putExtra("id",aid);
                intent.putExtra("reply_id",param.getLong("reply_id"));
                startActivityForResult(intent,1001);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Deletion starts only after the user confirms the dialog; the page is told through
     * delReplySuccess, not here.
     */
    public void delReply(final JSONObject param){
        if(param.has("reply_id")) {
            XConfirm confirm = new XConfirm(this,"确定要删除吗？"){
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
     * Only setUp runs in this method; showing and starting the player go through handler. A
     * missing "video_url" is logged and the player stays hidden.
     */
    public void playVideo(JSONObject params){
        try {
            String video_url = params.getString("video_url");
            videoPlayer.setUp(video_url,null);
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs "index" and "list"; a missing key aborts the whole call, and an empty list opens
     * nothing.
     */
    public void openGallery(JSONObject params){
        try {
            int curindex = params.getInt("index");
            JSONArray array = params.getJSONArray("list");
            if(array.length()>0){
                List<PicModel> list = new ArrayList<PicModel>();
                for (int i = 0; i < array.length(); i++) {
                    PicModel picModel = new PicModel();
                    // Removes the "_x120" marker from each URL, e.g. "img/a_x120.jpg" becomes
                    // "img/a.jpg", so the gallery loads a different file than the page's image.
                    picModel.setUrl(array.getJSONObject(i).getString("url").replace("_x120",""));
                    list.add(picModel);
                }
                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                intent.putExtra("curindex",curindex);
                // The cast selects the Serializable overload of putExtra; ArrayList implements
                // Serializable.
                intent.putExtra("gallery",(Serializable)list);
                startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match, so a login that ends any other way
        // leaves the page untouched.
        if(requestCode == 1000 && resultCode==1000){
            Bundle params = new Bundle();
            params.putString("uid", UserData.get(getApplicationContext()).getUid().toString());
            bridge.require("setLogined", params, null);
        } else if (requestCode == 1001 && resultCode == 1001) {
            if(data!=null){
                // A missing extra yields reply_id 0, which is still forwarded to the page.
                Long reply_id = data.getLongExtra("reply_id",0);
                int count = data.getIntExtra("count",0);
                Bundle params = new Bundle();
                params.putString("reply_id",reply_id.toString());
                params.putString("count",String.valueOf(count));
                bridge.require("refreshReplyCount",params,null);
            }
        } else if (requestCode == 1001 && resultCode == 1002) {
            if(data!=null){
                Long reply_id = data.getLongExtra("reply_id",0);
                delReplySuccess(reply_id);
            }
        }
    }

    @Override
    public void delReplySuccess(Long reply_id) {
        Bundle params = new Bundle();
        params.putString("reply_id",reply_id.toString());
        bridge.require("delCommentSuccess",params,null);
    }

    @Override
    public void commentSuccess(Long reply_id, String createdtime) {
        Bundle params = new Bundle();
        params.putString("reply_id",reply_id.toString());
        params.putString("content",getCommentContent());
        params.putInt("liked",0);
        params.putInt("like_count",0);
        params.putInt("reply_count",0);
        params.putString("createdtime",createdtime);
        User user = UserData.get(getApplicationContext()).loginInfo();
        params.putString("uid",user.getOid().toString());
        params.putString("nickname",user.getNickName());
        params.putString("icon",user.getIcon());
        bridge.require("commentSuccess",params,null);
        // Cleared only after the content has been copied into params above.
        commentEditText.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory; skipped when no download succeeded.
        if(thumbImage!=null){
            thumbImage.recycle();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back releases the player and finishes first, then still passes the key to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(videoPlayer!=null){
                NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewSuccess(Article model) {
        // model is set before the share button appears, so the share handlers never see it null.
        this.model = model;
        shareButton.setVisibility(View.VISIBLE);
        startDownLoadingImage();
    }

    @Override
    public String getCommentContent() {
        // Trimmed, so whitespace-only input counts as empty in the publish check.
        return commentEditText.getText().toString().trim();
    }

    @Override
    public Long getAid() {
        return aid;
    }

    /**
     * Friend handlers pass 0 and zone handlers pass 1; the Wx handlers send the downloaded
     * thumbImage, while the QQ handlers send the cover URL itself.
     */
    private class OnShareClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            SharePopWindow popWindow = new SharePopWindow(ArticleActivity.this){
                @Override
                public void onShareWxFriend() {
                    super.onShareWxFriend();
                    // A non-empty returned message is shown to the user; an empty one means
                    // nothing is displayed.
                    String msg = MShareUtils.shareToWechat(ArticleActivity.this,0,model.getTitle(),model.getSubject(),thumbImage,model.getUrl());
                    if(!XString.isEmpty(msg)){
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareWxZone() {
                    super.onShareWxZone();
                    String msg = MShareUtils.shareToWechat(ArticleActivity.this,1,model.getTitle(),model.getSubject(),thumbImage,model.getUrl());
                    if(!XString.isEmpty(msg)){
                        showInfo(msg);
                    }
                }

                @Override
                public void onShareQQFriend() {
                    super.onShareQQFriend();
                    // The cover is read with the same PostType.左侧图标 key as in
                    // startDownLoadingImage, so both share paths use the same image.
                    MShareUtils.shareToQQ(ArticleActivity.this,0,model.getTitle(),
                            model.getSubject(),model.getCovers(PostType.左侧图标),model.getUrl());
                }

                @Override
                public void onShareQQZone() {
                    super.onShareQQZone();
                    MShareUtils.shareToQQ(ArticleActivity.this,1,model.getTitle(),
                            model.getSubject(),model.getCovers(PostType.左侧图标),model.getUrl());
                }
            };
            popWindow.show();
        }
    }
}
