/*
 * Lets the user report one item, identified by the "id" intent extra, either by typing a reason or
 * by tapping one from a list of preset reasons. initData shows the loading indicator and
 * loadReason fetches the reasons through SysDao into the list that backs the adapter. Both submit
 * paths open the same confirmation dialog, check connectivity and pass the reason text to
 * reportPacket. reportPacket sends the item id, the current user's uid and that text through
 * PacketDao, shows the result, and on success closes the screen after a delay.
 */
package com.callemex.wkdy.view.activity.sub;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.bean.Packet;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.dao.PacketDao;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.view.adapter.ReportAdapter;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity  extends XBaseActivity {

    //views
    private RecyclerView recyclerView;
    private Button backButton,reportButton;
    private EditText editText;

    //object
    private SysDao sysDao;
    private PacketDao dao;
    /**
     * Last response of the reason-list request; written in loadReason's doThread and read in its
     * onSuccess.
     */
    private Model<Content> entity;
    /**
     * Last response of the report request; written in reportPacket's doThread and read in its
     * onSuccess.
     */
    private Model<Packet> action;
    /**
     * Item being reported; 0 when the caller passed no "id" extra, and that 0 is then sent as the
     * id.
     */
    private Long id;

    private ReportAdapter adapter;
    /**
     * Same instance the adapter holds, so it is only ever changed in place; reassigning it would
     * leave the adapter showing a stale list.
     */
    private List<Content> list;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_layout);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.report_back_btn);
        reportButton=findButton(R.id.report_ok_btn);
        recyclerView=findRecyclerView(R.id.report_recyclerview);
        editText=findEidtText(R.id.report_content_box);
    }

    @Override
    protected void initObject() {
        id=getIntent().getLongExtra("id",0L);
        dao=new PacketDao(getApplicationContext());
        sysDao=new SysDao(getApplicationContext());
        list=new ArrayList<>();
        adapter=new ReportAdapter(getApplicationContext(),list,R.layout.view_report_list_item_layout);
        // Uses recyclerView, so it depends on initElements having already run.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        showLoading();
        loadReason();
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes input of only spaces count as empty, which blocks submission.
                String content=editText.getText().toString().trim();
                if (XString.isEmpty(content)){
                    showInfo("请输入或者选择举报原因");
                }
                else {
                    XConfirm confirm=new XConfirm(ReportActivity.this,"提示","确定要举报吗？"){
                        @Override
                        public void onClickOK() {
                            super.onClickOK();

                            // Connectivity is checked when the user confirms, not when the button
                            // is pressed.
                            if (XNetWork.IsConnected(getApplicationContext())){
                                showLoading();
                                // Reads the box again at confirm time, so any edit made while the
                                // dialog was open is what gets sent.
                                reportPacket(editText.getText().toString().trim());
                            }
                            else {
                                showInfo(getResources().getString(R.string.x_no_net_work));
                            }
                        }
                    };
                    confirm.showDialog();
                }
            }
        });


        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Position indexes the shared list directly, which matches the adapter because
                // both use the same instance.
                Content reason=list.get(position);
                if (reason!=null){
                    XConfirm confirm=new XConfirm(ReportActivity.this,"提示","确定要举报吗？"){
                        @Override
                        public void onClickOK() {
                            super.onClickOK();

                            if (XNetWork.IsConnected(getApplicationContext())){
                                showLoading();
                                // Sends the tapped reason's name; the text box is ignored on this
                                // path.
                                reportPacket(reason.getName());
                            }
                            else {
                                showInfo(getResources().getString(R.string.x_no_net_work));
                            }
                        }
                    };
                    confirm.showDialog();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });
    }

    private void loadReason(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // Stored in the field so onSuccess can read the response.
                entity=sysDao.listReport();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                // Closed before any check, so the indicator goes away whatever the outcome.
                closeLoading();
                if (entity.getHttpSuccess()){
                    if (entity.getSuccess()){
                        // The list is replaced only when the HTTP call and the app-level result
                        // both succeed and data is present; otherwise it stays empty and no
                        // message appears.
                        if (entity.getListDatas()!=null){
                            // Clear then addAll keeps the adapter's list instance.
                            list.clear();
                            list.addAll(entity.getListDatas());
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
    }

    private void reportPacket(final String content){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                // The uid is read on each submission.
                action=dao.report(id, UserData.get(getApplicationContext()).getUid(),content);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (action.getHttpSuccess()){
                    if (action.getSuccess()){
                        showSuccess("举报成功");
                        // The 2400 delay lets the success message stay visible before the screen
                        // closes.
                        new DelayHandler(2400){
                            @Override
                            public void doThread() {
                                super.doThread();
                                finish();
                            }
                        };
                    }
                    else {
                        // App-level failure: show the server's message.
                        showInfo(action.getMsg());
                    }
                }
                else {
                    // HTTP-level failure: show the transport message.
                    showInfo(action.getHttpMsg());
                }
            }
        };
    }
}
