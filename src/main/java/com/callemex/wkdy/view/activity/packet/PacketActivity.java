/*
 * Shows one red packet: its cover, title, price, totals, its web page in an embedded WebView, and
 * a horizontal strip of people who shared it, with actions to grab it, report it or open sharers'
 * pages. initData asks the presenter for the packet, and the presenter answers with buildView.
 * buildView fills the views, loads the page and binds a JavascriptBridge, picks type 0 or 1 from
 * the packet state, and requests the sharer list, which comes back through refreshUlist. Grabbing
 * passes login and phone-binding checks before presenter.grabFunc. grabSuccess opens
 * PacketShareActivity for request 1001, and a matching result reloads the packet.
 */
package com.callemex.wkdy.view.activity.packet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.imatlas.jsb.JavascriptBridge;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XSize;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.bean.PacketShare;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.model.DPacket;
import com.callemex.wkdy.presenter.packet.PacketPresenter;
import com.callemex.wkdy.view.activity.search.SearchPostActivity;
import com.callemex.wkdy.view.activity.sub.ReportActivity;
import com.callemex.wkdy.view.activity.sub.WebSiteActivity;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.PacketAdapter;
import com.callemex.wkdy.view.api.packet.IPacketView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PacketActivity extends BaseActivity<IPacketView, PacketPresenter> implements IPacketView {
    //UI
    private Button backButton;
    private Button grabButton;
    private TextView grabButtonTextview;
    private TextView completeTextView;
    private SimpleDraweeView cover;
    private TextView titleTextView;
    private TextView priceTextView;
    private WebView webView;
    private TextView integralTextView;
    private TextView shareTextView;
    private LinearLayout grabOtherLayout;
    private RecyclerView grabRecycler;
    private ImageView packImageView;
    private ImageView coinImageView;
    private View waitView;
    private Button reportButton;
    //宽高
    private int width = 1;
    private int height = 1;
    //参数
    private int type = 0;
    private Long pid = null;
    //数据
    private List<DPacket> list;
    private PacketAdapter adapter;
    //桥接
    private JavascriptBridge bridge;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_packet_layout);
    }

    @Override
    public PacketPresenter initPresenter() {
        return new PacketPresenter(this);
    }

    @Override
    protected void initElements() {
        webView = (WebView)findViewById(R.id.packet_webview_layout);
        backButton = findButton(R.id.packet_back_btn);
        grabButton = findButton(R.id.packet_grab_btn);
        cover = findSimpleDraweeView(R.id.packet_cover_img);
        titleTextView = findTextView(R.id.packet_title_text);
        integralTextView = findTextView(R.id.packet_total_integral);
        shareTextView = findTextView(R.id.packet_total_share);
        grabOtherLayout = findLinearLayout(R.id.packet_grab_layout);
        grabRecycler = (RecyclerView)findViewById(R.id.packet_grab_list_recycler);
        waitView = findView(R.id.packet_wait_view);
        packImageView = findImageView(R.id.packet_load_img);
        coinImageView = findImageView(R.id.packet_coin_img);
        grabButtonTextview = findTextView(R.id.packet_coin_text);
        priceTextView = findTextView(R.id.packet_price_text);
        completeTextView = findTextView(R.id.packet_complete_text);
        reportButton = findButton(R.id.packet_report_btn);
    }

    @Override
    protected void initObject() {
        // A missing pid becomes 0L; the presenter reads it back through getPid.
        pid = getIntent().getLongExtra("pid",0L);
        width = XSize.dp2Px(getApplicationContext(),110);
        //高度根据 宽110dp 转为像素之后动态计算
        height = XSize.calcZoomHeight(208,140,width);
        list = new ArrayList<>();
        adapter = new PacketAdapter(getApplicationContext(),list);
        grabRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        grabRecycler.setAdapter(adapter);
        // Only settings and link handling are prepared here; the page URL is loaded later, in
        // buildView.
        initWebView();
    }

    @Override
    protected void initInterFace() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,height);
        cover.setLayoutParams(params);
        // Stays visible until buildView hides it once the packet has arrived.
        waitView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        if (XNetWork.IsConnected(getApplicationContext())){
            showLoading();
            // The presenter answers through buildView.
            presenter.loadInfo();
        }else{
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PacketActivity.this.finish();
            }
        });
        //抢红包按钮
        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: not logged in opens login; logged in without a bound phone
                // offers phone binding; only then can grabFunc run.
                if (UserData.get(getApplicationContext()).isLogin()){
                    //绑定手机号
                    if (UserData.get(getApplicationContext()).isCheckPhone()){
                        // A packet with no points left can still be grabbed, but only after the
                        // user confirms the dialog.
                        if (presenter.getPacket().getLeftCount() <= 0){
                            XConfirm confirm = new XConfirm(PacketActivity.this,"该红包的积分已经被抢完，还想要继续分享吗？") {
                                @Override
                                public void onClickOK() {
                                    super.onClickOK();
                                    presenter.grabFunc();
                                }
                            };
                            confirm.showDialog();
                        }else{
                            presenter.grabFunc();
                        }
                    }else{
                        XConfirm confirm = new XConfirm(PacketActivity.this,"提示","必须先绑定手机号才能抢红包\n点击确定去绑定") {
                            @Override
                            public void onClickOK() {
                                super.onClickOK();
                                startActivity(new Intent(getApplicationContext(),BindPhoneActivity.class));
                            }
                        };
                        confirm.showDialog();
                    }
                }else{
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //举报
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserData.get(getApplicationContext()).isLogin()){
                    Intent intent = new Intent(getApplicationContext(), ReportActivity.class);
                    // The report screen receives the packet id under the key "id".
                    intent.putExtra("id",pid);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        //点击更多抢红包列表
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                DPacket item = list.get(position);
                // dataType 0 rows open that sharer's home page; the trailing more entry opens the
                // full sharer list.
                if (item.getDataType() == 0) {
                    //转到用户主页
                    Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                    intent.putExtra("uid",item.getShare().getUser().getOid());
                    startActivity(intent);
                }else{
                    //转到更多的分享人列表界面
                    Intent intent = new Intent(getApplicationContext(), MoreShareActivity.class);
                    intent.putExtra("pid",pid);
                    // Passes the type chosen by the most recent buildView.
                    intent.putExtra("type",type);
                    startActivity(intent);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void buildView(Packet packet) {
        waitView.setVisibility(View.GONE);
        cover.setImageURI(packet.getCover());
        titleTextView.setText(packet.getTitle());
        priceTextView.setText("该红包每次点击 " + packet.getPrice() + " 积分，重复点击不会计入积分收入");
        SpannableStringBuilder builder = new SpannableStringBuilder(priceTextView.getText().toString());
        ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffECBE44);
        // The span starts at offset 8, right after the seven-character prefix and its space, and
        // covers as many characters as the price has digits. For example, price 12 colours offsets
        // 8 to 10 (exclusive), which is just "12".
        builder.setSpan(redSpan, 8, (String.valueOf(packet.getPrice())).length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceTextView.setText(builder);
        integralTextView.setText("" + packet.getTotalIntegral());
        shareTextView.setText("" + packet.getSharedCount());
        // Query parameters are joined onto the packet URL with "&"; the uid is added only for a
        // logged-in user.
        String url = packet.getUrl() + "&packet=1";
        if (UserData.get(getApplicationContext()).isLogin()){
            url += "&uid=" + UserData.get(getApplicationContext()).getUid().toString();
        }
        webView.loadUrl(url);
        // A new bridge is bound on every buildView, including reloads after request 1001, and the
        // Java methods are registered on it.
        bridge = new JavascriptBridge(webView);
        registerFunc();
        //判断红包状态
        if (packet.getIsShared()){
            // Type 1 is used only for a packet the user has shared that has either credited them
            // points or is flagged to show. Every other case, including packets not yet shared,
            // shows the grab state with type 0.
            if (packet.getMyIntegral() <= 0 && packet.getIsShow() == false){
                type = 0;
                packImageView.setVisibility(View.VISIBLE);
                coinImageView.setVisibility(View.GONE);
                grabButtonTextview.setVisibility(View.GONE);
                grabButton.setText("抢红包");
                // The sharer list requested here comes back through refreshUlist.
                presenter.shareList(0);
            }else{
                type = 1;
                grabOtherLayout.setVisibility(View.VISIBLE);
                grabButton.setText("再次分享");
                packImageView.setVisibility(View.GONE);
                coinImageView.setVisibility(View.VISIBLE);
                grabButtonTextview.setVisibility(View.VISIBLE);
                grabButtonTextview.setText("已入账 " + packet.getMyIntegral() + " 积分" );
                SpannableStringBuilder buildert = new SpannableStringBuilder(grabButtonTextview.getText().toString());
                ForegroundColorSpan fontSpan = new ForegroundColorSpan(0xffECBE44);
                // Trace with 5 points: the text "已入账 5 积分" has length 8, so the span covers
                // offsets 3 to 6 (exclusive), which is the number together with the spaces on both
                // sides.
                buildert.setSpan(fontSpan, 3, grabButtonTextview.getText().toString().length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                grabButtonTextview.setText(buildert);
                presenter.shareList(1);
            }
        }else{
            type = 0;
            packImageView.setVisibility(View.VISIBLE);
            coinImageView.setVisibility(View.GONE);
            grabButtonTextview.setVisibility(View.GONE);
            grabButton.setText("抢红包");
            presenter.shareList(0);
        }
        //如果已经抢完了
        if (packet.getLeftCount() <= 0){
            completeTextView.setVisibility(View.VISIBLE);
            completeTextView.setText("该红包的积分已经被抢完");
        }else{
            completeTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public Long getPid() {
        return pid;
    }

    @Override
    public void refreshUlist(Boolean isShowName, List<PacketShare> dataList) {
        // The strip is rebuilt from scratch on every call.
        list.clear();
        for (int i = 0; i < dataList.size(); i++){
            DPacket item = new DPacket();
            item.setDataType(0);
            item.setShare(dataList.get(i));
            list.add(item);
        }
        // The more entry is added only when more than 9 sharers came back and names are shown. For
        // example, 10 shares give 11 items, and the last one opens MoreShareActivity.
        if (dataList.size() > 9 && isShowName == true){
            DPacket item = new DPacket();
            item.setDataType(1);
            list.add(item);
        }
        adapter.setIsShow(isShowName);
        adapter.notifyDataSetChanged();
        // With names shown, the strip is visible even for an empty list; otherwise it is hidden
        // only when no sharers came back.
        if (isShowName == true){
            grabOtherLayout.setVisibility(View.VISIBLE);
        }else if (dataList.size() <= 0){
            grabOtherLayout.setVisibility(View.GONE);
        }else{
            grabOtherLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void grabSuccess(Long gid) {
        showSuccess("恭喜抢红包成功");
        // Moves straight on to the share screen for the new grab id.
        jumpTo(gid);
    }

    private void jumpTo(Long gid){
        Intent intent = new Intent(getApplicationContext(), PacketShareActivity.class);
        intent.putExtra("pid",pid);
        intent.putExtra("gid",gid);
        // Request 1001: onActivityResult reloads the packet only when PacketShareActivity returns
        // result code 1001.
        startActivityForResult(intent,1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1000:
                // Request 1000 comes from login(); result code 1000 is read as a completed login.
                if (resultCode == 1000){
                    Bundle params = new Bundle();
                    params.putString("uid",UserData.get(getApplicationContext()).getUid().toString());
                    // Calls setLogined on the page through the bridge, passing the new uid.
                    bridge.require("setLogined", params, null);
                }
                break;
            case 1001:
                if (resultCode == 1001){
                    presenter.loadInfo();
                }
                break;
        }
    }
    //region [javaScript]
    private void registerFunc(){
        //登录
        bridge.addJavaMethod("login", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                login();
                return null;
            }
        });
        //用户中心
        bridge.addJavaMethod("goToUCenter", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                goToUCenter(params);
                return null;
            }
        });
        //搜索
        bridge.addJavaMethod("searchResult", new JavascriptBridge.Function() {
            @Override
            public Object execute(JSONObject params) {
                searchResult(params);
                return null;
            }
        });
    }

    /**
     * Must run before buildView loads a URL, because it sets up JavaScript, DOM and database
     * storage, UTF-8 as the default encoding, and link handling.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        //不支持缩放
        webView.getSettings().setSupportZoom(false);
        //设置默认编码
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        //支持HTML5的存储功能
        webView.getSettings().setDomStorageEnabled(true);
        //支持数据库的存储功能
        webView.getSettings().setDatabaseEnabled(true);
        webView.clearFocus();
        //默认缓存模式
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //滚动条覆盖在内容之上
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebChromeClient(new WebChromeClient());
        //页面内的链接交给站点界面打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getApplicationContext(), WebSiteActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title","");
                startActivity(intent);
                // Returning true keeps this WebView on the packet page. Every link navigation the
                // page starts opens in WebSiteActivity with an empty title instead.
                return true;
            }
        });
    }

    /**
     * Started for request 1000 with goto "Post"; a result code of 1000 makes onActivityResult pass
     * the uid to the page.
     */
    public void login(){
        Intent intent = new Intent(this,LoginActivity.class);
        intent.putExtra("goto","Post");
        startActivityForResult(intent,1000);
    }

    /**
     * Reads the "words" key. If it is missing, the JSONException is printed and no search opens.
     */
    public void searchResult(JSONObject param){
        try{
            Intent intent = new Intent(getApplicationContext(),SearchPostActivity.class);
            intent.putExtra("keyword",param.getString("words"));
            startActivity(intent);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when "uid" is absent; a uid that cannot be read as a long throws a
     * JSONException, which is printed.
     */
    public void goToUCenter(JSONObject param){
        if (param.has("uid")){
            try{
                Intent intent = new Intent(this, UCenterActivity.class);
                intent.putExtra("uid",param.getLong("uid"));
                startActivity(intent);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }
    //endregion
}
