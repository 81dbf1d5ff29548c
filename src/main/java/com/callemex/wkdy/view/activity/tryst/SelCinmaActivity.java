/*
 * Lets the user pick a cinema from a list and returns the choice to the caller. initObject reads
 * the city_name, cid and mid extras and binds the adapter to list. The presenter then loads
 * cinemas and hands them to refreshPage, which marks the one whose oid equals cid as selected. The
 * search button filters locally over oldList without a new request. Tapping a row returns its id,
 * name and area name with result code 1000.
 */
package com.callemex.wkdy.view.activity.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.presenter.tryst.SelCinmaPresenter;
import com.callemex.wkdy.view.adapter.SelCinmaAdapter;
import com.callemex.wkdy.view.api.tryst.ISelCinmaView;

import java.util.ArrayList;
import java.util.List;

public class SelCinmaActivity extends  BaseActivity<ISelCinmaView,SelCinmaPresenter> implements ISelCinmaView {


    /* 外部传入的参数  */
    private String city_name = "";
    /**
     * Both ids default to 0 and are replaced from intent extras in initObject.
     */
    private Long   cid = 0L;
    private Long   mid = 0L;

    /* 对象 */
    private List<Cinema>   list;
    /**
     * list is what the adapter shows; oldList keeps every cinema received and is the source that
     * local search filters.
     */
    private List<Cinema>   oldList;
    private SelCinmaAdapter  adapter;

    /* UI组件 */
    private Button backButton;
    private RecyclerView recyclerView;
    private EditText searchBox;
    private Button    searchButton;

    /**
     * 初始化View
     *
     * @param savedInstanceState
     */
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_selcinma_layout);
    }

    /**
     * 初始化Presenter
     *
     * @return
     */
    @Override
    public SelCinmaPresenter initPresenter() {
        return new SelCinmaPresenter(this);
    }

    /**
     * 初始化UI组件
     */
    @Override
    protected void initElements() {
        backButton = findButton(R.id.sel_cinma_back_btn);
        recyclerView = findRecyclerView(R.id.sel_cinma_recyclerview);
        searchBox = findEidtText(R.id.sel_cinma_searchbox);
        searchButton = findButton(R.id.sel_cinma_commit_btn);
    }

    /**
     * 初始化对象
     */
    @Override
    protected void initObject() {

        // getStringExtra returns null when the extra is absent, replacing the empty default; cid
        // and mid fall back to 0.
        city_name = getIntent().getStringExtra("city_name");
        cid = getIntent().getLongExtra("cid",0L);
        mid = getIntent().getLongExtra("mid",0L);



        oldList = new ArrayList<>();
        list = new ArrayList<>();
        // The adapter holds list itself, so clearing and refilling list followed by
        // notifyDataSetChanged updates the rows; recyclerView must already be set by initElements.
        adapter = new SelCinmaAdapter(getApplicationContext(),list,R.layout.view_selcinma_list_item_layout);
        recyclerView.setLayoutManager( new LinearLayoutManager(this));
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        presenter.loadList();
    }

    /**
     * 初始化事件
     */
    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchByLocal();
            }
        });


        // Needs the adapter created in initObject, so initObject must run before initEvent.
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {

                // position indexes the currently shown list, so after a search it still matches
                // the tapped row.
                Cinema temp = list.get(position);
                if(  temp != null){
                    Intent data = new Intent();
                    data.putExtra("cid",temp.getOid());
                    data.putExtra("cname",temp.getName());
                    data.putExtra("area_name",temp.getAreaName());
                    setResult(1000,data);
                    finish();
                }
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    private void searchByLocal(){
        String  keys = getKeyWords();

        // Matching is a case-sensitive substring test on name or address; e.g. keys "Star" keeps a
        // cinema named "Star City". Empty keys restore the whole of oldList.
        if(!XString.isEmpty(keys)){
            list.clear();
            for (Cinema temp : oldList){
                  if(temp.getName().contains(keys) || temp.getAddr().contains(keys)){
                      list.add(temp);
                  }
            }
            adapter.notifyDataSetChanged();
        }else{
            list.clear();
            list.addAll(oldList);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public String getCityName() {
        return city_name;
    }

    @Override
    public Long getMid() {
        return mid;
    }

    @Override
    public String getKeyWords() {
        // Trimmed, so input of only spaces counts as empty and shows the full list.
        return searchBox.getText().toString().trim();
    }

    @Override
    public void refreshPage(List<Cinema> dataList) {

        list.clear();
        for (int i =0;i<dataList.size();i++){
            Cinema temp = dataList.get(i);
            // Only the cinema whose oid equals the passed cid is flagged as selected; every other
            // one is reset to false.
            if(temp.getOid().equals(cid)){
                temp.setSelected(true);
            }else{
                temp.setSelected(false);
            }
            list.add(temp);
            // oldList is not cleared here, so it grows with each refreshPage call.
            oldList.add(temp);
        }
        adapter.notifyDataSetChanged();
    }
}
