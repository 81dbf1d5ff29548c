/*
 * Shows a city picker list grouped under index-letter headers, with a side index that jumps to a
 * group, and returns the chosen city name to the caller. initList seeds two location rows,
 * refreshFunc appends the server's cities with a header before each new letter, and a GPS lookup
 * fills the located city into the second row. Tapping a city row sets result 1005 with the name in
 * the "city" extra. Row kind is carried by dataType, where 0 marks headers and 1 marks selectable
 * cities.
 */
package com.callemex.wkdy.view.activity.sub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.adapter.DividerLine;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.City;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.utils.GPSUtils;
import com.callemex.wkdy.view.adapter.CityListAdapter;
import com.callemex.wkdy.view.adapter.CitySpellAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelCityActivity extends XBaseActivity {

    //views
    private RecyclerView recyclerView;
    private Button backButton;
    private RecyclerView spellRecyclerView;

    //object
    private SysDao dao;
    /**
     * Last city-list response; written in doThread and read in onSuccess.
     */
    private Model<City> entity;

    private CityListAdapter adapter;
    /**
     * Mixed list of header rows and city rows; index 0 is the location header and index 1 the
     * located-city row.
     */
    private List<City> list;

    private GPSUtils spgpsUtils;
    /**
     * Kept in a field because searchBySpell scrolls through it.
     */
    private  LinearLayoutManager linearLayoutManager;

    private CitySpellAdapter spellAdapter;
    /**
     * Distinct index letters in first-seen order, starting with the location label.
     */
    private List<String> spellList;

    /**
     * Chooses between the city list with hot entries and the plain list.
     */
    private Boolean isOpenHot=false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_city_list_layout);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.city_list_back_btn);
        recyclerView=findRecyclerView(R.id.city_list_recyclerview);
        spellRecyclerView=findRecyclerView(R.id.city_list_recyclerview_spell);
    }

    @Override
    protected void initObject() {
        isOpenHot=getIntent().getBooleanExtra("hot",false);
        dao=new SysDao(getApplicationContext());
        list=new ArrayList<>();
        adapter=new CityListAdapter(getApplicationContext(),list);
        linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(DividerLine.getLine(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        spellList=new ArrayList<>();
        spellAdapter=new CitySpellAdapter(getApplicationContext(),spellList,R.layout.view_city_list_spell_item_layout);
        spellRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        spellRecyclerView.setAdapter(spellAdapter);
    }

    @Override
    protected void initInterFace() {

    }

    @Override
    protected void initData() {
        // Must precede refreshFunc and the GPS lookup, since the refresh appends after the two
        // seed rows and the GPS callback writes to index 1.
        initList();
        showLoading();
        refreshFunc();

        spgpsUtils=new GPSUtils(){
            @Override
            public void onCheckSuccess(String address) {
                super.onCheckSuccess(address);
                // initList always leaves at least two rows, so row 1 is the located-city row being
                // overwritten.
                if (list.size()>1){
                    City city=list.get(1);
                    city.setName(address);
                    list.set(1,city);
                    adapter.notifyItemChanged(1);
                }
            }
        };

        // Result arrives through onCheckSuccess above.
        spgpsUtils.checkGPS(this);//检测并尝试定位
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (spgpsUtils!=null){
            // Null check covers a destroy before initData created the helper.
            spgpsUtils.onDestory();
        }
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                City temp=list.get(position);
                // Only dataType 1 rows are selectable; headers do nothing.
                if (temp!=null && temp.getDataType()==1){
                    // The placeholder is still showing, so no location has arrived yet and the
                    // user is asked to wait.
                    if (temp.getName().equals("定位中...")){
                        showInfo("请稍后...");
                    }
                    else {
                        Intent result=new Intent();
                        result.putExtra("city",temp.getName());
                        setResult(1005,result);
                        finish();
                    }
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        spellAdapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                String temp=spellList.get(position);
                // Empty index entries are ignored.
                if (!XString.isEmpty(temp)){
                    searchBySpell(temp);
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    /**
     * Resets both lists and seeds the location header, the located-city placeholder and the first
     * index letter.
     */
    private void initList(){
        list.clear();
        spellList.clear();
        City header=new City();
        header.setDataType(0);
        header.setCodeFirst("定位");
        list.add(header);

        City chose=new City();
        chose.setDataType(1);
        chose.setCodeFirst("定位");
        chose.setName("定位中...");
        list.add(chose);

        spellList.add("定位");
    }

    /**
     * Loads cities, hot ones included when isOpenHot is set, and appends them after the seed rows
     * without clearing.
     */
    private void refreshFunc(){
        new XTaskHelper(){
            @Override
            public void doThread() {
                super.doThread();
                if (isOpenHot){
                    entity=dao.listCityAndHot();
                }
                else {
                    entity=dao.listCity();
                }

            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (entity.getHttpSuccess()){
                    if (entity.getSuccess()){
                        if (entity.getListDatas()!=null){

                            // Starts with no current letter, so the first city always gets a
                            // header. Example: letters A, A, B give header A, city, city, header
                            // B, city. Grouping relies on the server returning cities sorted by
                            // letter, since a letter that returns later gets a second header.
                            String temp="";
                            for (int i=0;i<entity.getListDatas().size();i++){
                                City city=entity.getListDatas().get(i);
                                if (!city.getCodeFirst().equals(temp)){
                                    temp=city.getCodeFirst();
                                    City header=new City();
                                    header.setCodeFirst(city.getCodeFirst());
                                    header.setDataType(0);
                                    list.add(header);
                                }
                                city.setDataType(1);
                                list.add(city);
                            }

                            // Scans headers and cities alike; contains skips repeats, so each
                            // letter appears once and the location label stays first.
                            for (int i=0;i<list.size();i++){
                                if (!spellList.contains(list.get(i).getCodeFirst())){
                                    spellList.add(list.get(i).getCodeFirst());
                                }
                            }

                            // Both adapters are refreshed only after all rows and letters are in
                            // place.
                            adapter.notifyDataSetChanged();
                            spellAdapter.notifyDataSetChanged();
                        }
                    }
                    else {
                        showInfo(entity.getMsg());
                    }
                }
                else {
                    showInfo(entity.getHttpMsg());
                }
            }
        };
    }

    /**
     * Finds the first header row whose letter matches and scrolls it to the top; offset 0 aligns
     * it with the list's top edge.
     */
    private void searchBySpell(String spell){
        int position=-1;
        for (int i=0;i<list.size();i++){
            if (list.get(i).getDataType()==0 && list.get(i).getCodeFirst().equals(spell)){
                position=i;
                break;
            }
        }

        // Stays -1 when no header matches, and then nothing scrolls.
        if (position>-1){
            linearLayoutManager.scrollToPositionWithOffset(position,0);
        }
    }
}
