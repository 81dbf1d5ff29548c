/*
 * Single-choice list of work entries. The presenter loads them into refreshPage, which flags the
 * entry whose name equals the "work" extra as selected. Tapping any other entry returns its name
 * under "work" with result code 1001 and closes the screen, while tapping the flagged entry does
 * nothing.
 */
package com.callemex.wkdy.view.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.presenter.info.WorkPresenter;
import com.callemex.wkdy.view.adapter.WorkAdapter;
import com.callemex.wkdy.view.api.info.IWorkView;

import java.util.ArrayList;
import java.util.List;

public class WorkActivity extends BaseActivity<IWorkView,WorkPresenter> implements IWorkView{

    private Button backButton;
    private RecyclerView recyclerView;

    private WorkAdapter adapter;
    private List<Content> list;
    /**
     * Name of the work the caller already chose, or empty when the "work" extra is absent.
     */
    private String selWorks="";


    @Override
    protected void initContentView(Bundle bundle) {
        this.setContentView(R.layout.activity_work_layout);
    }

    @Override
    public WorkPresenter initPresenter() {
        return new WorkPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton=this.findButton(R.id.work_back_btn);
        recyclerView=this.findRecyclerView(R.id.work_recyclerview);
    }

    @Override
    protected void initObject() {
        if(this.getIntent().getStringExtra("work")!=null){
            selWorks=this.getIntent().getStringExtra("work");
        }
        list=new ArrayList<>();
        adapter=new WorkAdapter(this.getApplicationContext(),list,R.layout.view_work_list_item_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Separates the rows with a divider line decoration.
        recyclerView.addItemDecoration(DividerLine.getLine(this.getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        presenter.refreshAll();
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WorkActivity.this.finish();
            }
        });
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                Content c=list.get(i);
                // Only unselected entries end the screen, so picking the current work neither
                // returns a result nor closes it.
                if(!c.getSelected()){
                    Intent intent=new Intent();
                    intent.putExtra("work",c.getName());
                    WorkActivity.this.setResult(1001,intent);
                    WorkActivity.this.finish();
                }

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void refreshPage(List<Content> list) {
        // The field list is refilled in place, so the object given to WorkAdapter and read by the
        // click handler keeps matching the rows on screen.
        this.list.clear();
        if(!XString.isEmpty(selWorks)){
            for(Content c:list){
                // Exact, case-sensitive name comparison. Every row is kept, and only rows whose
                // name matches get flagged.
                if(c.getName().equals(selWorks)){
                    c.setSelected(true);
                }
                this.list.add(c);
            }
        }else{
            this.list.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }
}
