/*
 * Lists user relations loaded by AttentionPresenter in one of two modes chosen by the "ischat"
 * extra: a followed list, where a tap opens the user's centre, or a contact list, where a tap
 * starts a RongIM private chat. The presenter does the loading and reports back through the
 * IAttentionView callbacks onRefreshComplete, onLoadMoreComplete and cancelAttentionSuccess, which
 * edit the shared list and redraw the adapter. Loading starts in initData, and pull-to-refresh and
 * load-more ask the presenter again. A long press shows a sheet with a single removal option and
 * then a confirm dialog before the presenter cancels the relation at that position.
 */
package com.callemex.wkdy.view.activity.sub;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnItemLongClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.UserRelation;
import com.callemex.wkdy.configure.RMHelper;
import com.callemex.wkdy.presenter.sub.AttentionPresenter;
import com.callemex.wkdy.view.activity.user.UCenterActivity;
import com.callemex.wkdy.view.adapter.AttentionAdapter;
import com.callemex.wkdy.view.api.sub.IAttentionView;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class AttentionActivity
        extends BaseActivity<IAttentionView, AttentionPresenter>
        implements IAttentionView {

    private Button backButton;
    private TextView titleTextView;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    private List<UserRelation> list;
    /**
     * Mode flag from the "ischat" extra, false by default; it sets the title, what a tap does, and
     * the wording of the removal option and its confirmation.
     */
    private Boolean isChat = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_attention_list_layout);
    }

    @Override
    protected void initElements() {
        this.backButton = findButton(R.id.attention_list_back_btn);
        this.recyclerView = findLRecyclerView(R.id.attention_list_recyclerview);
        this.titleTextView = findTextView(R.id.attention_list_title);
    }

    @Override
    protected void initObject() {
        this.isChat = this.getIntent().getBooleanExtra("ischat", false);
        this.list = new ArrayList<UserRelation>();
        AttentionAdapter mAdapter = new AttentionAdapter(
                getApplicationContext(), this.list,
                R.layout.view_attention_list_item_layout
        );
        this.adapter = new LRecyclerViewAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
        recyclerView.setAdapter(this.adapter);
    }

    @Override
    protected void initInterFace() {
        if(this.isChat) {
            this.titleTextView.setText("我的通讯录");
        } else {
            this.titleTextView.setText("我的关注");
        }
        this.recyclerView.setRefreshProgressStyle(0);
        this.recyclerView.setArrowImageView(R.drawable.x_listview_arrow);
        this.recyclerView.setLoadingMoreProgressStyle(0);
        this.recyclerView.setFooterViewHint("加载中...", "已加载全部", "网络不给力,点击再试一遍吧");
    }

    @Override
    public AttentionPresenter initPresenter() {
        return new AttentionPresenter(this);
    }

    @Override
    protected void initData() {
        // The first load shows the loading indicator only when connected; offline, the list stays
        // empty and a message is shown.
        if(XNetWork.IsConnected(getApplicationContext())) {
            showLoading();
            this.presenter.refreshFunc();
        } else {
            showInfo(getResources().getString(R.string.x_no_net_work));
        }
    }

    @Override
    protected void initEvent() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(XNetWork.IsConnected(getApplicationContext())) {
                    presenter.refreshFunc();
                } else {
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(XNetWork.IsConnected(getApplicationContext())) {
                    presenter.loadMoreFunc();
                } else {
                    recyclerView.refreshComplete(10);
                    showInfo(getResources().getString(R.string.x_no_net_work));
                }
            }
        });

        this.adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // getOwner is the user shown in the row; its oid is both the chat target and the
                // "uid" extra for UCenterActivity.
                UserRelation black = list.get(position);
                if(black != null) {
                    if(isChat) {
                        // The contact's id, nickname and icon go into the RMHelper cache under the
                        // integer oid before the chat opens; the string form of the same oid is
                        // used as the UserInfo id and as the chat target.
                        UserInfo info = new UserInfo(
                                String.valueOf(black.getOwner().getOid().intValue()),
                                black.getOwner().getNickName(),
                                Uri.parse(black.getOwner().getIcon()));
                        RMHelper.get(getApplicationContext()).putUserCache(
                                black.getOwner().getOid().intValue(), info);
                        RongIM.getInstance().startPrivateChat(
                                AttentionActivity.this,
                                black.getOwner().getOid().toString(),
                                black.getOwner().getNickName()
                        );
                    } else {
                        Intent intent = new Intent(getApplicationContext(), UCenterActivity.class);
                        intent.putExtra("uid", black.getOwner().getOid());
                        startActivity(intent);
                    }
                }
            }
        });


        this.adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, final int position) {
                // position and black are final because the sheet and confirm callbacks use them
                // after this method has returned.
                final UserRelation black = list.get(position);
                if(black != null) {
                    final SheetPopWindow popWindow = new SheetPopWindow(AttentionActivity.this);
                    OptionButton btn = new OptionButton(AttentionActivity.this);
                    if(isChat) {
                        btn.initView("从通讯录中移除");
                    } else {
                        btn.initView("取消关注");
                    }
                    popWindow.addChildren(btn);
                    popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                        @Override
                        public void onClick(View v, int index) {
                            // The sheet has only one button, so index is not checked; the sheet
                            // closes before the confirm dialog appears.
                            popWindow.closeSheet();
                            String msg = "确定要取消关注吗?";
                            if(isChat) {
                                msg = "确定要从通讯录中移除吗？";
                            }
                            XConfirm confirm = new XConfirm(AttentionActivity.this, "提示", msg) {
                                @Override
                                public void onClickOK() {
                                    super.onClickOK();
                                    // The row position is passed along so cancelAttentionSuccess
                                    // can remove that same row when the presenter reports success.
                                    presenter.cancelAttention(black.getOwner().getOid(), position);
                                }
                            };
                            confirm.showDialog();
                        }
                    });
                    popWindow.showSheet();
                }
            }
        });
    }


    /**
     * Removes the row at the position given to cancelAttention, then redraws every row.
     */
    @Override
    public void cancelAttentionSuccess(int index) {
        this.list.remove(index);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Replaces all rows with the first page; load-more turns off only when the row count equals
     * count exactly, so 20 rows with count 20 ends paging, while 10 rows with count 20 keeps it
     * on.
     */
    @Override
    public void onRefreshComplete(List<UserRelation> dataList, int count) {
        list.clear();
        list.addAll(dataList);
        // 数据完了
        if(list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        // Ends the pull-to-refresh animation once the new rows are in place.
        recyclerView.refreshComplete(10);
    }

    /**
     * Appends a further page to the rows already held; the same equality check on count decides
     * whether more pages can be loaded.
     */
    @Override
    public void onLoadMoreComplete(List<UserRelation> dataList, int count) {
        list.addAll(dataList);
        // 数据完了
        if(list.size() == count) {
            recyclerView.setLoadMoreEnabled(false);
        } else {
            recyclerView.setLoadMoreEnabled(true);
        }
        adapter.notifyDataSetChanged();
        recyclerView.refreshComplete(10);
    }
}
