/*
 * Shows one user's profile as a list: a header row for the user and, for users of type 1, a row of
 * data type 3 followed by paged film rows with separator rows between them. initData resets the
 * list to a placeholder header and asks the presenter for the profile. The presenter answers
 * through addHead, which fills the header, sets the menu button and blacklist flag, and for type 1
 * users asks for the first page of films. Pages arrive in setRefreshFilms and then loadMoreFilms.
 * Every callback edits the one shared list and then notifies the adapter.
 */
package com.callemex.wkdy.view.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.gallery.PicModel;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Film;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.model.UCenterModel;
import com.callemex.wkdy.presenter.user.CenterPresenter;
import com.callemex.wkdy.view.activity.info.GalleryActivity;
import com.callemex.wkdy.view.activity.packet.PacketActivity;
import com.callemex.wkdy.view.activity.post.FilmActivity;
import com.callemex.wkdy.view.adapter.UCenterAdapter;
import com.callemex.wkdy.view.api.user.ICenterView;
import com.callemex.wkdy.view.listener.IListItemClickListener;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UCenterActivity extends BaseActivity<ICenterView,CenterPresenter> implements ICenterView{
    private Button backButton;
    private Button moreButton;

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;
    /**
     * Rows backing the adapter; index 0 holds the header row, placed by initList and replaced by
     * addHead, and film and separator rows are only ever appended after it.
     */
    private List<UCenterModel> list;

    private View waitView;
    /**
     * Films received so far across pages, compared with the server's total count to decide whether
     * the load-more footer stays enabled.
     */
    private int postCount = 0;

    /**
     * Blacklist state of the shown user, read from the profile and flipped by the success
     * callbacks; it picks which single option the menu sheet offers.
     */
    private Boolean isBlack = false;

    /**
     * Id of the shown user; used as the chat id, as the cache key and to detect the logged-in
     * user's own profile.
     */
    private Long uid = null;



    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ucenter_layout);
    }

    @Override
    public CenterPresenter initPresenter() {
        return new CenterPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.ucenter_back_btn);
        recyclerView = findLRecyclerView(R.id.ucenter_recycler);
        waitView = findView(R.id.ucenter_wait_view);
        moreButton = findButton(R.id.ucenter_menu_btn);
    }

    @Override
    protected void initObject() {
        // getLongExtra returns 0 when the "uid" extra is absent, so uid is never null after this
        // line.
        uid = this.getIntent().getLongExtra("uid",0);

        list = new ArrayList<UCenterModel>();
        // The inner adapter reports header button taps to OnHeadClickListener, while row taps are
        // handled by the wrapper's item listener set in initEvent.
        UCenterAdapter mAdapter = new UCenterAdapter(getApplicationContext(), list, new OnHeadClickListener());
        adapter = new LRecyclerViewAdapter(mAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
        // Pull-to-refresh is off, so the only paging is the load-more footer; its three hints are
        // for loading, all loaded, and a network failure with tap to retry.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        recyclerView.setLoadingMoreProgressStyle(0);
        recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    protected void initData() {
        // With no network only a message is shown and the list is left as it was.
        if (XNetWork.IsConnected(getApplicationContext())) {
            showLoading();

            // initList must run before refreshInfo because addHead replaces index 0 with list.set,
            // which would throw on an empty list.
            initList();
            presenter.refreshInfo();

        } else {
            this.showInfo(getResources().getString(R.string.x_no_net_work));

        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only rows of data type 1, 4 or 5 open a screen; types 4 and 5 are built from show styles
        // 1 and 2. Header, type 3 and separator rows ignore taps.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                UCenterModel model = list.get(position);
                if (model.getDataType() == 1
                        || model.getDataType() == 4
                        || model.getDataType() == 5) {
                    Film film = model.getFilm();
                    if (film != null) {
                        if (film.getIsPacket()) {
                            Intent intent = new Intent(getApplicationContext(), PacketActivity.class);
                            // The id is converted through its text so that it is always sent as a
                            // long extra, whatever type getPacketsId returns.
                            intent.putExtra("pid", Long.parseLong(String.valueOf(film.getPacketsId())));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), FilmActivity.class);
                            intent.putExtra("aid", film.getOid());
                            intent.putExtra("url", film.getUrl());
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (XNetWork.IsConnected(getApplicationContext())) {
                    presenter.loadMoreFilms();
                } else {
                    showInfo(getResources().getString(R.string.x_no_net_work));
                    // refreshComplete is still called when offline so the footer leaves its
                    // loading state and the user can try again.
                    recyclerView.refreshComplete(10);
                }
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initMoreActions();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is used only by the login screens started from the header buttons; a
        // matching result reloads the whole page so the header reflects the new login.
        if(resultCode == 1000 && requestCode == 1000){
            initData();
        }
    }

    /**
     * Handles taps on the header's buttons: action 0 follows or unfollows, 1 opens a private chat,
     * 2 opens the avatar in the gallery. Actions 0 and 1 need a login and otherwise start
     * LoginActivity for a result.
     */
    private class OnHeadClickListener implements IListItemClickListener {

        @Override
        public void onClick(int actionType, int position) {
            // The position is one higher than the list index here, so a position of 1 reaches the
            // header at index 0.
            UCenterModel model = list.get(position - 1);
            if (model.getDataType() == 0) {
                User item = model.getUser();
                if (actionType == 0) {
                    if (UserData.get(getApplicationContext()).isLogin()) {
                        // The current attention flag is passed straight to the presenter, true
                        // when the user is already followed.
                        if (item.getIsAttention()) {
                            showLoading();
                            presenter.attentionAction(true);
                        } else {
                            showLoading();
                            presenter.attentionAction(false);
                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("goto", "UCenterActivity");
                        startActivityForResult(intent, 1000);
                    }
                } else if (actionType == 1) {
                    if (UserData.get(getApplicationContext()).isLogin()) {

                        presenter.attentionAction(false);

                        // The user info is cached under uid narrowed to int, so the chat screen
                        // can show this user's name and icon; the chat itself is opened with the
                        // full long id as text.
                        UserInfo info = new UserInfo(String.valueOf(uid.intValue()), item.getNickName(), Uri.parse(item.getIcon()));
                        RMHelper.get(getApplicationContext()).putUserCache(uid.intValue(), info);

                        RongIM.getInstance().startPrivateChat(UCenterActivity.this, uid.toString(), item.getNickName());
                    } else {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        intent.putExtra("goto", "UCenterActivity");
                        startActivityForResult(intent, 1000);
                    }
                } else if (actionType == 2) {
                    // This local list shadows the activity's row list; it holds only the single
                    // picture for the gallery.
                    List<PicModel> list = new ArrayList<>();
                    PicModel picModel = new PicModel();
                    // Drops "_x120" from the icon URL, so ".../a_x120.jpg" is shown as
                    // ".../a.jpg".
                    picModel.setUrl(item.getIcon().replace("_x120", ""));
                    list.add(picModel);

                    Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                    intent.putExtra("curindex", 0);
                    intent.putExtra("gallery", (Serializable) list);
                    startActivity(intent);
                }
            }
        }
    }

    public Long getUid(){
        return uid;
    }

    /**
     * Clears all rows and leaves one header row with no user, so the list has an index 0 before
     * the profile arrives.
     */
    public void initList(){
        list.clear();
        UCenterModel ms = new UCenterModel();
        ms.setDataType(0);
        ms.setUser(null);
        list.add(0,ms);
    }

    public void addHead(User user){
        UCenterModel ms = new UCenterModel(user);
        list.set(0,ms);
        adapter.notifyDataSetChanged();

        waitView.setVisibility(View.GONE);
        // The menu is hidden only when a logged-in user views their own profile; the two Long ids
        // are compared with equals, not by reference.
        if(UserData.get(getApplicationContext()).isLogin() && UserData.get(getApplicationContext()).getUid().equals(uid)){
            moreButton.setVisibility(View.GONE);
        }else{
            moreButton.setVisibility(View.VISIBLE);
        }
        this.isBlack = user.getIsBlack();

        // Only type 1 users get the type 3 row and a film request; for other users the page stays
        // a header alone.
        if(user.getUserType() == 1){
            UCenterModel model = new UCenterModel();
            model.setDataType(3);
            list.add(model);
            presenter.refreshFilms();
        }
    }

    /**
     * Builds a fresh sheet on each tap, with either an add or a remove option chosen by isBlack.
     * The click listener matches the clicked view's tag against "Add" and "Remove". Both actions
     * ask for confirmation before calling the presenter. When no user is logged in, LoginActivity
     * is started without a request code, so returning from it does not reload the page.
     */
    private void initMoreActions(){
        final SheetPopWindow popWindow  = new SheetPopWindow(this);

        if(!isBlack){
            OptionButton btn = new OptionButton(this);
            btn.initView("加入黑名单","Add");
            popWindow.addChildren(btn);
        }else{
            OptionButton btn = new OptionButton(this);
            btn.initView("移除黑名单","Remove");
            popWindow.addChildren(btn);
        }

        popWindow.setOnSheetClickListener(new SheetOnClickListener() {
            @Override
            public void onClick(View itemV, int position) {
                popWindow.closeSheet();
                Object tag = itemV.getTag();
                if (tag.toString().equals("Add")) {
                    if (UserData.get(getApplicationContext()).isLogin()) {
                        XConfirm confirm = new XConfirm(UCenterActivity.this, "提示", "确定要加入黑名单吗?") {
                            @Override
                            public void onClickOK() {
                                super.onClickOK();
                                presenter.addToBlack();
                            }
                        };
                        confirm.showDialog();
                    } else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                } else if (tag.toString().equals("Remove")) {
                    if (UserData.get(getApplicationContext()).isLogin()) {
                        XConfirm confirm = new XConfirm(UCenterActivity.this, "提示", "确定要移除黑名单吗?") {
                            @Override
                            public void onClickOK() {
                                super.onClickOK();
                                presenter.removeBlack();
                            }
                        };
                        confirm.showDialog();
                    }else {
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                    }
                }
            }
        });
        popWindow.showSheet();
    }

    /**
     * The flag changes only after the presenter reports success, so the next menu shows the
     * opposite option.
     */
    @Override
    public void addToBlackSuccess() {
        isBlack = true;
    }

    @Override
    public void removeBlackSuccess() {
        isBlack = false;
    }

    /**
     * Swaps the user on the existing header row without rebuilding the list; it does nothing on an
     * empty list.
     */
    public void setHead(User Item){
        if(list.size()>0){
            UCenterModel ms = list.get(0);
            ms.setUser(Item);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts the film count from this page alone. Three films give film, separator, film,
     * separator, film: five rows after the header and type 3 rows. A film whose show style is not
     * 0, 1 or 2 adds no row but may still be followed by a separator. An empty page changes
     * nothing and leaves the wait view visible.
     */
    public void setRefreshFilms(List<Film> dataList,int count){
        if(dataList.size()>0){
            postCount = dataList.size();

            // Films go after the head and title rows, each followed by a separator row except the last
            for(int i=0;i<dataList.size();i++){

                if(dataList.get(i).getShowStyle() == 0){
                    UCenterModel ms = new UCenterModel(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle() == 1){
                    UCenterModel ms = new UCenterModel();
                    ms.setDataType(4);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle() == 2){
                    UCenterModel ms = new UCenterModel();
                    ms.setDataType(5);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }

                if(i<dataList.size()-1){
                    list.add(new UCenterModel(-1262012));
                }
            }

            // For example, with a page of 10 films and a total of 25, 10 < 25 keeps load-more on;
            // a page of 25 turns it off.
            if(postCount >= count){
                recyclerView.setLoadMoreEnabled(false);
            }else{
                recyclerView.setLoadMoreEnabled(true);
            }

            adapter.notifyDataSetChanged();
            waitView.setVisibility(View.GONE);
        }
    }


    /**
     * Appends a further page in the same row layout and adds its size to postCount; separators go
     * only between films of this page.
     */
    public void loadMoreFilms(List<Film> dataList,int count){
        if(dataList.size()>0){
            postCount += dataList.size();
            for(int i=0;i<dataList.size();i++){

                if(dataList.get(i).getShowStyle() == 0){
                    UCenterModel ms = new UCenterModel(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle() == 1){
                    UCenterModel ms = new UCenterModel();
                    ms.setDataType(4);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }else if(dataList.get(i).getShowStyle() == 2){
                    UCenterModel ms = new UCenterModel();
                    ms.setDataType(5);
                    ms.setFilm(dataList.get(i));
                    list.add(ms);
                }

                if(i<dataList.size()-1){
                    list.add(new UCenterModel(-1262012));
                }
            }

            // Continuing the example, 10 then 15 more gives 25 >= 25, so the footer stops asking
            // for more.
            if(postCount >= count){
                recyclerView.setLoadMoreEnabled(false);
            }else{
                recyclerView.setLoadMoreEnabled(true);
            }

            adapter.notifyDataSetChanged();
        }
        // Called even for an empty page, so the footer always leaves its loading state.
        recyclerView.refreshComplete(10);
    }

    @Override
    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }
}
