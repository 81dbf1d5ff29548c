/*
 * Lets the user pick districts of the current city and cinema tags, then returns the picks to the
 * caller. Both lists load on XTaskHelper tasks from SysDao. Each task's onSuccess copies the
 * result into the list behind its grid and pre-selects the entries named in the "seldistid" and
 * "seltags" extras through bindDist and bindTags. Selection lives in the selected flag of each
 * City and Content item, which the grids, the reset handler and the OK handler all share. OK
 * returns comma-joined ids, names and tags with result 2000, or 2001 when an earlier filter was
 * cleared.
 */
package com.callemex.wkdy.view.activity.ticket;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.jalnonix.app.task.XTaskHelper;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.jalnonix.widget.XNoScrollBarGridView;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.City;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.dao.SysDao;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.adapter.CinemaTagAdapter;
import com.callemex.wkdy.view.adapter.DistAdapter;

import java.util.ArrayList;
import java.util.List;

public class FilterActivity extends XBaseActivity {
    private TextView cancelTextView;
    private Button resetButton;
    private Button okButton;
    private XNoScrollBarGridView distGridView;
    private XNoScrollBarGridView tagsGridView;
    private TextView distTextView;
    private TextView tagsTextView;

    private DistAdapter distAdapter;
    private CinemaTagAdapter tagsAdapter;

    private List<City> listCitys;
    private List<Content> listContent;

    private Model<City> cityModel;
    private Model<Content> contentModel;

    private SysDao dao;

    /**
     * Prior selections arrive from the caller as comma-separated text and stay empty when the
     * extras are missing; bindDist matches the ids against City oids and bindTags matches the
     * names against Content names.
     */
    private String city_name = "";
    private String selDistId = "";
    private String selTags = "";

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_ticket_filter_layout);
    }

    @Override
    protected void initElements() {
        cancelTextView = this.findTextView(R.id.filter_cancel_btn);
        resetButton = this.findButton(R.id.filter_reset_btn);
        okButton = this.findButton(R.id.filter_ok_btn);
        distGridView = (XNoScrollBarGridView) this.findView(R.id.filter_dist_gridview);
        tagsGridView = (XNoScrollBarGridView) this.findView(R.id.filter_tags_gridview);
        distTextView = this.findTextView(R.id.filter_dist_title);
        tagsTextView = this.findTextView(R.id.filter_tags_title);
    }

    @Override
    protected void initObject() {
        city_name = MUtils.readCity(this.getApplicationContext());
        if (getIntent().getStringExtra("seldistid") != null) {
            selDistId = getIntent().getStringExtra("seldistid");
        }
        if (getIntent().getStringExtra("seltags") != null) {
            selTags = getIntent().getStringExtra("seltags");
        }

        // Each adapter is bound to the same list object that its load task later clears and
        // refills, so notifyDataSetChanged is enough to redraw it.
        dao = new SysDao(this.getApplicationContext());
        listCitys = new ArrayList<City>();
        distAdapter = new DistAdapter(this.getApplicationContext(), listCitys, R.layout.view_filter_list_item_layout);
        distGridView.setAdapter(distAdapter);

        listContent = new ArrayList<Content>();
        tagsAdapter = new CinemaTagAdapter(this.getApplicationContext(), listContent, R.layout.view_filter_list_item_layout);
        tagsGridView.setAdapter(tagsAdapter);
    }

    @Override
    protected void initInterFace() {
        // Both sections stay hidden until their load succeeds with a non-null list, so a failed
        // load leaves that section off the screen.
        tagsTextView.setVisibility(View.GONE);
        tagsGridView.setVisibility(View.GONE);
        distGridView.setVisibility(View.GONE);
        distTextView.setVisibility(View.GONE);
        // Color 0 is fully transparent, so the grids show no built-in press highlight.
        distGridView.setSelector(new ColorDrawable(0));
        tagsGridView.setSelector(new ColorDrawable(0));
    }

    @Override
    protected void initData() {
        // The two loads run independently, and each one's onSuccess calls closeLoading.
        this.showLoading();
        loadDist();
        loadTags();
    }

    @Override
    protected void initEvent() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears only the flags on screen; nothing is returned until OK is pressed.
                for (int i = 0; i < listCitys.size(); i++) {
                    City model = listCitys.get(i);
                    model.setSelected(false);
                    listCitys.set(i, model);
                }

                for (int i = 0; i < listContent.size(); i++) {
                    Content model = listContent.get(i);
                    model.setSelected(false);
                    listContent.set(i, model);
                }

                distAdapter.notifyDataSetChanged();
                tagsAdapter.notifyDataSetChanged();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String distIds = "";
                String distNames = "";
                String tags = "";

                // Each pick is prefixed with a comma and the leading one is cut off below: ids 3
                // and 7 build ",3,7", which becomes "3,7".
                for (int i = 0; i < listCitys.size(); i++) {
                    if (listCitys.get(i).getSelected()) {
                        distIds += "," + listCitys.get(i).getOid().toString();
                        distNames += "," + listCitys.get(i).getName();
                    }
                }

                for (int i = 0; i < listContent.size(); i++) {
                    if (listContent.get(i).getSelected()) {
                        tags += "," + listContent.get(i).getName();
                    }
                }

                // With nothing picked, result 2001 is set only if the caller had a selection, so
                // it can drop its filter; otherwise the screen closes with no result set.
                if (XString.isEmpty(distIds) && XString.isEmpty(tags)) {
                    if (!XString.isEmpty(selDistId) || !XString.isEmpty(selTags)) {
                        setResult(2001);
                    }
                    finish();
                } else {
                    if (!XString.isEmpty(distIds)) {
                        distIds = distIds.substring(1);
                    }
                    if (!XString.isEmpty(distNames)) {
                        distNames = distNames.substring(1);
                    }
                    if (!XString.isEmpty(tags)) {
                        tags = tags.substring(1);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("dids", distIds);
                    intent.putExtra("dnames", distNames);
                    intent.putExtra("tags", tags);
                    setResult(2000, intent);
                    finish();
                }
            }
        });

        distGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the tapped item's flag; set stores the same object back, and the adapter
                // refresh redraws it.
                City model = listCitys.get(position);
                if (model.getSelected()) {
                    model.setSelected(false);
                } else {
                    model.setSelected(true);
                }
                listCitys.set(position, model);
                distAdapter.notifyDataSetChanged();
            }
        });

        tagsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Content model = listContent.get(position);
                if (model.getSelected()) {
                    model.setSelected(false);
                } else {
                    model.setSelected(true);
                }
                listContent.set(position, model);
                tagsAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadDist() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                // Both the HTTP flag and the service success flag must hold; otherwise the section
                // stays hidden and the list is unchanged.
                if (cityModel.getHttpSuccess() && cityModel.getSuccess()) {
                    if (cityModel.getListDatas() != null) {
                        distTextView.setVisibility(View.VISIBLE);
                        distGridView.setVisibility(View.VISIBLE);
                        listCitys.clear();
                        listCitys.addAll(cityModel.getListDatas());

                        // Must run after the copy, because it marks items in listCitys itself.
                        bindDist();

                        distAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                // Stores into cityModel, which onSuccess then reads.
                cityModel = dao.listDist(city_name);
            }
        };
    }

    private void loadTags() {
        new XTaskHelper() {
            @Override
            public void onSuccess() {
                super.onSuccess();
                closeLoading();
                if (contentModel.getHttpSuccess() && contentModel.getSuccess()) {
                    if (contentModel.getListDatas() != null) {
                        tagsTextView.setVisibility(View.VISIBLE);
                        tagsGridView.setVisibility(View.VISIBLE);
                        listContent.clear();
                        listContent.addAll(contentModel.getListDatas());

                        bindTags();

                        tagsAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void doThread() {
                super.doThread();
                // Stores into contentModel, which onSuccess then reads.
                contentModel = dao.listCinemaTags();
            }
        };
    }

    /**
     * Each id from selDistId is compared with every item's oid as text, so an id with no matching
     * district is ignored.
     */
    private void bindDist() {
        if (!XString.isEmpty(selDistId)) {
            String arr[] = selDistId.split(",");
            for (String did : arr) {
                for (int j = 0; j < listCitys.size(); j++) {
                    City model = listCitys.get(j);
                    if (model.getOid().toString().equals(did)) {
                        model.setSelected(true);
                        listCitys.set(j, model);
                    }
                }
            }
        }
    }

    /**
     * Tags are matched by exact name, and names missing from the loaded list are ignored.
     */
    private void bindTags() {
        if (!XString.isEmpty(selTags)) {
            String arr[] = selTags.split(",");
            for (String tname : arr) {
                for (int i = 0; i < listContent.size(); i++) {
                    Content model = listContent.get(i);
                    if (model.getName().equals(tname)) {
                        model.setSelected(true);
                        listContent.set(i, model);
                    }
                }
            }
        }
    }
}
