/*
 * Shows the share summary of one red packet and sends the user to a browser page to share it. The
 * pid and gid come from the launching intent and are exposed through getPid and getGid. Loading is
 * deferred through DelayHandler, then PacketSharePresenter.loadInfo is called, and the result
 * arrives in buildView. Sharing is gated by a boolean preference whose key contains the app's
 * version name; until that flag is stored, the share button only opens the tips layout. The
 * presenter's getShareURL result arrives in shareSuccess, which opens the URL with an ACTION_VIEW
 * intent.
 */
package com.callemex.wkdy.view.activity.packet;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XPreferences;
import com.jalnonix.util.XSize;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.packet.PacketSharePresenter;
import com.callemex.wkdy.view.activity.user.LoginActivity;
import com.callemex.wkdy.view.api.packet.IPacketShareView;

/**
 * 红包分享
 */
public class PacketShareActivity extends BaseActivity<IPacketShareView, PacketSharePresenter> implements IPacketShareView {
    private Button backButton; //返回按钮
    private Button shareButton; //分享按钮
    private SimpleDraweeView cover; //封面
    private TextView showinteTextView;  //红包积分与点击次数
    private EmojiconTextView titleTextView; //红包标题
    private TextView integralTextView; //总积分
    private TextView shareTextView; //总点击数
    private View waitView; //等待层

    private Button knowButton; //知道了按钮
    private RelativeLayout tipsLayout; //提示层
    private LinearLayout visibleLayout; //可见按钮
    private ImageView tipsImageView;

    /**
     * Starts true, meaning "keep showing the tips"; each tap on visibleLayout flips it, and only a
     * false value persists the share flag when the know button is pressed.
     */
    private Boolean isTips=true;

    private int width=1;
    private int height=1;

    /**
     * These start null, but initObject always overwrites them with the intent extras.
     */
    private Long pid=null;
    private Long gid=null;
    /**
     * 设置内容
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_packet_share_layout);
    }

    /**
     * 设置presenter
     */
    @Override
    public PacketSharePresenter initPresenter() {
        return new PacketSharePresenter(this);
    }

    /**
     * 设置界面元素
     */
    @Override
    protected void initElements() {
        backButton=findButton(R.id.packet_share_back_btn);
        shareButton=findButton(R.id.packet_share_share_btn);
        cover=findSimpleDraweeView(R.id.packet_share_cover_img);
        showinteTextView=findTextView(R.id.packet_share_integral_get);
        titleTextView=(EmojiconTextView)findViewById(R.id.packet_share_title_text);
        integralTextView=findTextView(R.id.packet_share_total_integral);
        shareTextView=findTextView(R.id.packet_share_total_share);
        waitView=findView(R.id.packet_share_wait_view);
        knowButton=findButton(R.id.packet_share_know_btn);
        tipsLayout=findRelativeLayout(R.id.packet_share_tip_layout);
        visibleLayout=findLinearLayout(R.id.packet_share_visible_layout);
        tipsImageView=findImageView(R.id.packet_share_visible_img);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObject() {
        //从传递过来的消息中获取pid与gid
        pid=getIntent().getLongExtra("pid",0);
        // A missing extra yields 0 rather than null, so getPid and getGid return 0 when the caller
        // passed nothing.
        gid=getIntent().getLongExtra("gid",0);
        // The cover width is 110dp in pixels, and its height is derived from that width by
        // calcZoomHeight with 208 and 140.
        width= XSize.dp2Px(getApplicationContext(),110);
        height= XSize.calcZoomHeight(208,140,width);
    }

    /**
     * 设置界面
     */
    @Override
    protected void initInterFace() {
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(width,height);
        cover.setLayoutParams(lp);
        // The wait layer is hidden only in buildView, so it stays up when loading never succeeds,
        // for example when offline.
        waitView.setVisibility(View.VISIBLE); //显示加载
        tipsLayout.setVisibility(View.GONE); //隐藏
    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        // Without a connection, only a message is shown and loadInfo is never called, so the
        // screen keeps its wait layer until it is reopened.
        new DelayHandler(500){
            @Override
            public void doThread() {
                super.doThread();
                if(XNetWork.IsConnected(getApplicationContext())){
                    presenter.loadInfo();
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        };
    }

    /**
     * 设置事件
     */
    @Override
    protected void initEvent() {
        //返回事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button and the hardware back key both set result code 1001, so the
                // caller sees the same outcome either way.
                setResult(1001);
                finish();
            }
        });
        //分享事件
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is "is_can_share_" plus the version name, so a different version name
                // reads a fresh key and the tips come back.
                if(XPreferences.readSharedBool(getApplicationContext(), "is_can_share_" + XApp.versionName(getApplicationContext()))) {
                    if(XNetWork.IsConnected(getApplicationContext())){
                        if(UserData.get(getApplicationContext()).isLogin()){
                            presenter.getShareURL();  //获取分享地址
                        }else{
                            Intent it=new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(it);
                        }
                    }else{
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else{
                    // Nothing else happens on this path; the share request continues from the know
                    // button.
                    tipsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        //可见按钮
        visibleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and swaps the image between share_type_sel (flag now false) and
                // share_type (flag now true) so the state is visible.
                if(isTips){
                    isTips=false;
                    tipsImageView.setImageResource(R.mipmap.share_type_sel);
                }else{
                    isTips=true;
                    tipsImageView.setImageResource(R.mipmap.share_type);
                }
            }
        });
        //知道了按钮
        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
                // The flag is written only when the user unticked the tips; otherwise the tips
                // appear again on the next share tap.
                if(!isTips){
                    XPreferences.writeSharedBool(getApplicationContext(),"is_can_share_"+ XApp.versionName(getApplicationContext()),true);
                }
                // Repeats the share button's network and login checks, so dismissing the tips goes
                // straight on to fetching the share URL.
                if(XNetWork.IsConnected(getApplicationContext())){
                    if(UserData.get(getApplicationContext()).isLogin()){
                        presenter.getShareURL();  //获取分享地址
                    }else{
                        Intent it=new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(it);
                    }
                }else{
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });
    }

    /**
     * 初始化数据
     * @param packet
     */
    @Override
    public void buildView(Packet packet) {
        // Called by the presenter with the loaded packet; hiding the wait layer here ends the
        // loading state begun in initInterFace.
        waitView.setVisibility(View.GONE);
        cover.setImageURI(packet.getCover());
        titleTextView.setText(packet.getTitle());
        // Concatenating with an empty string makes the numbers plain text for setText, whatever
        // their numeric type.
        integralTextView.setText(packet.getTotalIntegral()+"");
        shareTextView.setText(packet.getSharedCount()+"");
        showinteTextView.setText(packet.getPrice()+" 积分 X 点击次数");
    }

    /**
     * 分享成功事件
     * @param share_url
     */
    @Override
    public void shareSuccess(String share_url) {
        //跳转到浏览器页面,来分享红包。
        Intent intent = new Intent();
        // The raw action string equals Intent.ACTION_VIEW, so the system picks an app that can
        // open the parsed share_url.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(share_url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 获取红包id
     * @return
     */
    @Override
    public Long getPid() {
        return pid;
    }

    /**
     * 获取群组ID
     * @return
     */
    @Override
    public Long getGid() {
        return gid;
    }

    /**
     * 监听退出事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=false;
        // Only the first back key event is handled here; repeats from a held key and all other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(1001);
            finish();
            result = true; // 消耗事件
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
