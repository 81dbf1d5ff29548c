/*
 * Multi-select screen for interest tags: the presenter loads the full tag list into refreshPage,
 * which marks the tags already chosen, and the user toggles tags in a four-column grid up to a
 * limit of six. The selection lives in hashMap, seeded from the comma-separated "hobby" extra. The
 * item click handler keeps it in step with each Content's selected flag. Confirming joins the
 * selected names with commas and returns them under "hobby" with result code 1000.
 */
package com.callemex.wkdy.view.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.presenter.info.HobbyPresenter;
import com.callemex.wkdy.view.adapter.HobbyAdapter;
import com.callemex.wkdy.view.api.info.IHobbyView;
import com.callemex.wkdy.view.listener.IOnRecyclerItemViewClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HobbyActivity extends BaseActivity<IHobbyView,HobbyPresenter> implements IHobbyView{

    private Button backButton;
    private TextView okTextView;

    private RecyclerView recyclerView;
    private HobbyAdapter adapter;
    private List<Content> list;


    /**
     * Used as a set of selected tag names, with each key mapped to itself. Its size is the
     * selection count checked against the limit of six.
     */
    private HashMap<String,String> hashMap=new HashMap<>();

    @Override
    protected void initContentView(Bundle bundle) {
        this.setContentView(R.layout.activity_hobby_layout);
    }

    @Override
    public HobbyPresenter initPresenter() {
        return new HobbyPresenter(this);
    }


    @Override
    protected void initElements() {
        backButton=this.findButton(R.id.hobby_back_btn);
        okTextView=this.findTextView(R.id.hobby_ok_btn);
        recyclerView=(RecyclerView)findViewById(R.id.hobby_recyclerview);
    }

    @Override
    protected void initObject() {
        if(this.getIntent().getStringExtra("hobby")!=null){
            String hobbyStr=this.getIntent().getStringExtra("hobby");
            if(!XString.isEmpty(hobbyStr)){
                // "a,b,a" yields the keys a and b, because a repeated tag overwrites its own
                // entry. Tags passed in but missing from the loaded list stay in the map, count
                // toward the limit and are returned on confirm.
                String[] arr=hobbyStr.split(",");

                for(String tag:arr){
                    hashMap.put(tag,tag);
                }
            }
        }


        list=new ArrayList<>();
        adapter=new HobbyAdapter(getApplicationContext(),list);
        GridLayoutManager layout=new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(layout);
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
                HobbyActivity.this.finish();
            }
        });
        adapter.setOnItemClickListener(new IOnRecyclerItemViewClickListener() {
            @Override
            public void onClick(View view, int i) {
                Content content=list.get(i);
                // Deselecting always succeeds, while selecting is refused once six names are held,
                // so clicks never push the count above six.
                if(content.getSelected()){
                    content.setSelected(false);
                    list.set(i,content);
                    hashMap.remove(content.getName());
                }else{
                    if(hashMap.size()>=6){
                        showInfo("最多只能选择6个兴趣标签");
                    }else{
                        content.setSelected(true);
                        list.set(i,content);
                        hashMap.put(content.getName(),content.getName());
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(hashMap.size()<=0){
                    showInfo("未选中任何兴趣标签");
                }else{
                    String hobby="";
                    // Builds ",a,b" and then drops the leading comma to get "a,b". The order
                    // follows HashMap iteration, not the order of clicks.
                    for(Map.Entry<String,String> entry:hashMap.entrySet()){
                        hobby+=","+entry.getValue();
                    }
                    if(!XString.isEmpty(hobby)){
                        hobby=hobby.substring(1);
                    }
                    Intent intent=new Intent();
                    intent.putExtra("hobby",hobby);
                    HobbyActivity.this.setResult(1000,intent);
                    HobbyActivity.this.finish();
                }
            }
        });
    }

    @Override
    public void refreshPage(List<Content> list) {
        // The field list is refilled in place, so the object given to HobbyAdapter and indexed by
        // the click handler stays the same. The parameter shadows that field.
        this.list.clear();
        if(hashMap.size()>0){
            for(int i=0;i<list.size();i++){
                Content content=list.get(i);
                // Marks loaded tags whose names were passed in. Names are compared exactly, so
                // spaces around a comma in the extra prevent a match.
                if(hashMap.get(content.getName())!=null){
                    content.setSelected(true);
                }
                this.list.add(content);
            }
        }else{
            this.list.addAll(list);
        }

        adapter.notifyDataSetChanged();
    }
}
