/*
 * Android screen for creating a new tryst or editing an existing one, built as the view half of an
 * MVP pair with EditPresenter. It fills a single Tryst model from the form: the movie and tag
 * lists come back from the presenter through initMovies and initTags, the cinema comes from
 * SelCinmaActivity, and the date, partner type, fee type and sign text come from pickers and
 * fields. When a "tid" extra is given, the presenter loads the stored tryst first and
 * onloadSuccess then asks for movies and tags, so both lists can mark the saved choices.
 * Publishing validates the model and calls presenter.publishFunc, which reads it back through
 * getModel; success or an incomplete profile comes back through publishSuccess or partInFaild.
 */
package com.callemex.wkdy.view.activity.tryst;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.util.XNetWork;
import com.jalnonix.util.XString;
import com.jalnonix.utils.DelayHandler;
import com.jalnonix.widget.XDateWindow;
import com.jalnonix.widget.actionsheet.OptionButton;
import com.jalnonix.widget.actionsheet.SheetOnClickListener;
import com.jalnonix.widget.actionsheet.SheetPopWindow;
import com.jalnonix.widget.adapter.RMCommandAdapter;
import com.jalnonix.widget.message.XConfirm;
import com.callemex.wkdy.R;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Tryst;
import com.callemex.wkdy.bean.User;
import com.callemex.wkdy.configure.UserData;
import com.callemex.wkdy.presenter.tryst.EditPresenter;
import com.callemex.wkdy.utils.MUtils;
import com.callemex.wkdy.view.activity.user.BindPhoneActivity;
import com.callemex.wkdy.view.activity.user.InfoActivity;
import com.callemex.wkdy.view.adapter.TrystModieAdapter;
import com.callemex.wkdy.view.adapter.TrystTagAdapter;
import com.callemex.wkdy.view.api.tryst.IEditView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements IEditView so EditPresenter can call back into the screen; the presenter field it
 * calls into is inherited from BaseActivity.
 */
public class EditActivity extends BaseActivity<IEditView, EditPresenter> implements IEditView {

    /**
     * Form state that the presenter reads through getModel; initObject creates it, and
     * onloadSuccess replaces it whole with the loaded tryst.
     */
    private Tryst model;
    private TrystModieAdapter adapter;

    private RecyclerView recyclerView;

    private RecyclerView tagRecyclerView;

    /**
     * Backs the horizontal movie row; each Movie carries its own selected flag, and the click
     * handler keeps at most one of them set.
     */
    private List<Movie> list;

    /**
     * Backs the tag grid; the selected flags are toggled freely, and the 1 to 6 limit is checked
     * only on publish.
     */
    private List<Content> tags;

    private TrystTagAdapter tagAdapter;

    private LinearLayoutManager linearLayoutManager;

    private String city = "";

    private Button backButton;

    private Button publishButton;

    /**
     * -1 means a new tryst is being created; any other value is the id of the tryst being edited
     * and selects the load path in initData.
     */
    private Long tid = -1L;

    private RelativeLayout cinmaLayout;
    private TextView cinmaTextView;
    /**
     * Null until a cinema is picked, and reset to 0 whenever a different movie is chosen; it is
     * sent to the cinema picker as "cid".
     */
    private Long cinmaId = null;

    private RelativeLayout objTypeLayout;
    private TextView objTypeTextView;

    private RelativeLayout feeTypeLayout;
    private TextView feeTypeTextView;

    private RelativeLayout dateLayout;
    private TextView dateTextView;

    private EditText signVarEditText;

    private TextView titleTextView;

    private TextView movieTextView;

    /**
     * 0 means no movie; it is seeded from the "mid" extra, updated on each movie pick and returned
     * to the caller after publishing.
     */
    private Long selMid = 0L;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_edit_tryst_layout);
    }

    @Override
    public EditPresenter initPresenter() {
        return new EditPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.edit_tryst_back_btn);
        publishButton = findButton(R.id.edit_tryst_publish_btn);
        recyclerView = findRecyclerView(R.id.edit_tryst_movie_layout);
        tagRecyclerView = findRecyclerView(R.id.edit_tryst_tags_layout);
        dateTextView = findTextView(R.id.edit_tryst_date_text);
        objTypeTextView = findTextView(R.id.edit_tryst_obj_type_text);
        feeTypeTextView = findTextView(R.id.edit_tryst_fee_type_text);
        cinmaTextView = findTextView(R.id.edit_tryst_cinma_text);
        signVarEditText = findEidtText(R.id.edit_tryst_signvar_text);
        cinmaLayout = findRelativeLayout(R.id.edit_tryst_cinma_layout);
        feeTypeLayout = findRelativeLayout(R.id.edit_tryst_fee_type_layout);
        objTypeLayout = findRelativeLayout(R.id.edit_tryst_obj_type_layout);
        dateLayout = findRelativeLayout(R.id.edit_tryst_date_layout);
        titleTextView = findTextView(R.id.edit_tryst_title_view);
        movieTextView = findTextView(R.id.edit_tryst_movie_text);
    }

    @Override
    protected void initObject() {
        city = MUtils.readCity(getApplicationContext());
        // The extra is read with a default of -1, so a missing "tid" leaves the screen in create
        // mode.
        if(getIntent().getLongExtra("tid",-1L) != -1L){
            tid = getIntent().getLongExtra("tid",-1L);
        }
        titleTextView.setText(city);
        model = new Tryst();
        User user = new User();
        // The publisher is always the signed-in user, identified only by uid.
        user.setOid(UserData.get(getApplicationContext()).getUid());
        model.setPublishBy(user);
        model.setCity(city);
        // The model's oid is set only when editing, so a new tryst keeps the default oid of a
        // fresh Tryst.
        if(!tid.equals(-1L)){
            model.setOid(tid);
        }
        // A nonzero "mid" preselects that movie in initMovies when the model has no movie of its
        // own.
        if(getIntent().getLongExtra("mid",0L) != 0L){
            selMid = getIntent().getLongExtra("mid",0L);
        }
        tags = new ArrayList<>();
        tagAdapter = new TrystTagAdapter(getApplicationContext(),tags,R.layout.view_edit_tryst_tags_item_layout);
        // Tags are laid out in a 4-column grid, while movies scroll in one horizontal row managed
        // by linearLayoutManager.
        GridLayoutManager layout = new GridLayoutManager(this,4);
        tagRecyclerView.setLayoutManager(layout);
        tagRecyclerView.setAdapter(tagAdapter);
        list = new ArrayList<>();
        adapter = new TrystModieAdapter(getApplicationContext(),list,R.layout.view_edit_tryst_movie_item_layout);
        linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initInterFace() {
    }

    @Override
    protected void initData() {
        // Edit path: only loadInfo runs here, and onloadSuccess later starts loadMovies and
        // loadTags so that the loaded model is in place before the lists are marked. Create path:
        // both lists load right away.
        if(!tid.equals(-1L)){
            presenter.loadInfo();
        }else{
            showLoading();
            presenter.loadMovies();
            presenter.loadTags();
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
        cinmaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),SelCinmaActivity.class);
                intent.putExtra("cid",cinmaId);
                intent.putExtra("city_name",city);
                intent.putExtra("mid",selMid);
                // Request code 1000 is the one onActivityResult accepts.
                startActivityForResult(intent,1000);
            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date window opens on the currently shown date; the chosen date is written to
                // both the label and the model.
                XDateWindow xDateWindow = new XDateWindow(EditActivity.this,dateTextView.getText().toString().trim()){
                    @Override
                    public void onSelcted(String date) {
                        super.onSelcted(date);
                        dateTextView.setText(date);
                        model.setSeeDate(date);
                    }
                };
            }
        });
        objTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionButton btn1 = new OptionButton(EditActivity.this);
                btn1.initView("女");
                OptionButton btn2 = new OptionButton(EditActivity.this);
                btn2.initView("男");
                OptionButton btn3 = new OptionButton(EditActivity.this);
                btn3.initView("男女不限");
                final SheetPopWindow popWindow = new SheetPopWindow(EditActivity.this);
                popWindow.addChildren(btn1);
                popWindow.addChildren(btn2);
                popWindow.addChildren(btn3);
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        // The sheet index 0, 1 or 2 picks the label and is also stored as objType;
                        // publish treats -1 as not chosen.
                        if(index == 0){
                            objTypeTextView.setText("女");
                        }else if(index == 1){
                            objTypeTextView.setText("男");
                        }else if(index == 2){
                            objTypeTextView.setText("男女不限");
                        }
                        model.setObjType(index);
                        popWindow.closeSheet();
                    }
                });
                popWindow.showSheet();
            }
        });
        feeTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OptionButton btn1 = new OptionButton(EditActivity.this);
                btn1.initView("AA");
                OptionButton btn2 = new OptionButton(EditActivity.this);
                btn2.initView("我请客");
                OptionButton btn3 = new OptionButton(EditActivity.this);
                btn3.initView("你请客");
                final SheetPopWindow popWindow = new SheetPopWindow(EditActivity.this);
                popWindow.addChildren(btn1);
                popWindow.addChildren(btn2);
                popWindow.addChildren(btn3);
                popWindow.setOnSheetClickListener(new SheetOnClickListener() {
                    @Override
                    public void onClick(View v, int index) {
                        // Same index scheme as the partner sheet: 0, 1 or 2 is stored as feeType,
                        // and -1 counts as not chosen.
                        if(index == 0){
                            feeTypeTextView.setText("AA");
                        }else if(index == 1){
                            feeTypeTextView.setText("我请客");
                        }else if(index == 2){
                            feeTypeTextView.setText("你请客");
                        }
                        model.setFeeType(index);
                        popWindow.closeSheet();
                    }
                });
                popWindow.showSheet();
            }
        });
        tagAdapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Flips this tag's selection without any limit; the allowed count of 1 to 6 is
                // enforced only when publishing.
                Content item = tags.get(position);
                if(item != null){
                    if(item.getSelected()){
                        item.setSelected(false);
                    }else{
                        item.setSelected(true);
                    }
                    tags.set(position,item);
                    tagAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        adapter.setOnItemClickListener(new RMCommandAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Movie item = list.get(position);
                if(item != null){
                    // Clears every movie first, so exactly one movie is selected once this click
                    // finishes.
                    for(int i = 0 ; i < list.size() ; i ++){
                        Movie sp = list.get(i);
                        sp.setSelected(false);
                        list.set(i,sp);
                    }
                    item.setSelected(true);
                    model.setMovie(item);
                    list.set(position,item);

                    selMid = item.getOid();
                    movieTextView.setText(item.getName());

                    // A cinema chosen for the previous movie is dropped, because the picker is
                    // opened with the movie id. The user must pick again, since publish rejects a
                    // null cinema.
                    cinmaId = 0L;
                    cinmaTextView.setText("");
                    model.setCinema(null);

                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: phone bound, network up, then each field in
                // turn. Only the first failing check shows a message.
                if(UserData.get(getApplicationContext()).isCheckPhone()){
                    if(XNetWork.IsConnected(getApplicationContext())){
                        model.setSignVar(signVarEditText.getText().toString().trim());
                        if(model.getMovie() == null){
                            showInfo("请选择要约的电影");
                        }else if(model.getCinema() == null){
                            showInfo("请选择电影院");
                        }else if(model.getFeeType() == -1){
                            showInfo("请选择费用类型");
                        }else if(model.getObjType() == -1){
                            showInfo("请选择约会对象");
                        }else if(XString.isEmpty(model.getSeeDate())){
                            showInfo("请选择约会日期");
                        }else if(XString.isEmpty(model.getSignVar())){
                            showInfo("请输入约会宣言");
                        }else {
                            // The count must fall between 1 and 6; for example, 7 selected tags
                            // stops here with the limit message.
                            int tagsCount = checkSelTags();
                            if(tagsCount <= 0){
                                showInfo("请至少选择一个标签");
                            }else if(tagsCount > 6){
                                showInfo("最多选择6个标签");
                            }else{
                                if(!checkSelMovies()){
                                    showInfo("必须选择一个约会的电影");
                                }else{
                                    // Tags are sent as comma-joined names. The model's movie is
                                    // swapped for a bare Movie that carries only the selected id,
                                    // taken from the list rather than from the model.
                                    model.setTags(getTagsVar());
                                    Movie movie = new Movie();
                                    movie.setOid(getMovieVar());
                                    model.setMovie(movie);
                                    showLoading("发布中...");
                                    presenter.publishFunc();
                                }
                            }
                        }
                    }else{
                        showInfo(getResources().getString(R.string.x_no_net_work));
                    }
                }else{
                    final XConfirm confirm = new XConfirm(EditActivity.this,"提示","必须先绑定手机号才能发布约会\n点击确定去绑定"){
                        @Override
                        public void onClickOK() {
                            super.onClickOK();
                            startActivity(new Intent(getApplicationContext(),BindPhoneActivity.class));
                        }
                    };
                    confirm.showDialog();
                }
            }
        });
    }

    @Override
    public void partInFaild() {
        // Called by the presenter when publishing is refused for an incomplete profile; confirming
        // opens InfoActivity.
        final XConfirm confirm = new XConfirm(EditActivity.this,"提示","必须完善资料后才能发布约会\n点击确定去完善资料"){
            @Override
            public void onClickOK() {
                super.onClickOK();
                startActivity(new Intent(getApplicationContext(),InfoActivity.class));
            }
        };
        confirm.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cinema picker must answer with result code 1000 as well; a null Intent is ignored
        // and the old choice is kept.
        if(resultCode == 1000 && requestCode == 1000){
            if(data != null){
                cinmaId = data.getLongExtra("cid",0L);
                // The label is shown as area name, a space, then cinema name; only the id goes
                // into the model's Cinema.
                cinmaTextView.setText(data.getStringExtra("area_name")+ " " + data.getStringExtra("cname"));
                Cinema cinema = new Cinema();
                cinema.setOid(cinmaId);
                model.setCinema(cinema);
            }
        }
    }

    @Override
    public void publishSuccess() {
        showSuccess("恭喜,发布成功");
        // After the DelayHandler fires, the screen returns selMid under result code 1000 so the
        // caller can tell which movie the tryst is for, then closes.
        new DelayHandler(1000){
            @Override
            public void doThread() {
                super.doThread();
                Intent intent = new Intent();
                intent.putExtra("mid",selMid);
                setResult(1000,intent);
                finish();
            }
        };
    }

    @Override
    public void initMovies(List<Movie> datas) {
        list.clear();
        list.addAll(datas);
        // First pass: keep the model's own movie if its oid is in the new list. Second pass, only
        // when that fails: drop the model's movie and select the one whose oid equals selMid.
        // Example: a new tryst opened with mid 42 has no model movie, so the first pass is skipped
        // and the movie with oid 42 becomes selected and is stored in the model.
        Boolean isFind = false;
        int index = -1;
        if(model != null && model.getMovie() != null){
            for(int i = 0 ; i < list.size() ; i ++){
                if(model.getMovie().getOid().equals(list.get(i).getOid())){
                    Movie item = list.get(i);
                    item.setSelected(true);
                    list.set(i,item);
                    selMid = item.getOid();
                    movieTextView.setText(item.getName());
                    isFind = true;
                    index = i;
                    break;
                }
            }
        }
        if(!isFind){
            if(model != null && model.getMovie() != null){
                model.setMovie(null);
            }
            for(int i = 0 ; i < list.size() ; i ++){
                if(list.get(i).getOid().equals(selMid)){
                    Movie item = list.get(i);
                    item.setSelected(true);
                    list.set(i,item);
                    model.setMovie(item);
                    index = i;
                    movieTextView.setText(item.getName());
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls the row so that the selected movie sits at the leading edge; nothing scrolls
        // when no match was found.
        if(index > -1){
            linearLayoutManager.scrollToPositionWithOffset(index,0);
        }
    }

    @Override
    public void initTags(List<Content> datas) {
        tags.clear();
        tags.addAll(datas);
        if(model != null && !XString.isEmpty(model.getTags())){
            // Wrapping both sides in commas matches whole names only. For example, with saved tags
            // "a,bc" the string becomes ",a,bc,", so a tag named "b" looks for ",b," and is not
            // matched.
            String mytags = "," + model.getTags() + ",";
            for(int i = 0 ; i < tags.size() ; i ++){
                Content item = tags.get(i);
                if(mytags.contains("," + item.getName() + ",")){
                    item.setSelected(true);
                    tags.set(i,item);
                }
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    @Override
    public Tryst getModel() {
        return this.model;
    }

    /**
     * Counts tags whose selected flag is set; an empty list gives 0, which publish rejects.
     */
    private int checkSelTags(){
        int count = 0;
        for(int i = 0 ; i< tags.size() ; i ++){
            if(tags.get(i).getSelected())
                count ++;
        }
        return count;
    }

    /**
     * Builds a leading-comma string and then strips the first character. For example, selected A
     * and C give ",A,C", which becomes "A,C"; with nothing selected the result is an empty string.
     */
    private String getTagsVar(){
        String ts = "";
        for(int i = 0 ; i< tags.size() ; i ++){
            if(tags.get(i).getSelected())
                ts += ("," + tags.get(i).getName());
        }
        if(!XString.isEmpty(ts)){
            ts = ts.substring(1);
        }
        return ts;
    }

    /**
     * True as soon as any movie in the list is flagged as selected.
     */
    private Boolean checkSelMovies(){
        Boolean isCheck = false;
        for(int i = 0 ; i< list.size() ; i ++){
            if(list.get(i).getSelected()){
                isCheck = true;
                break;
            }
        }
        return isCheck;
    }

    /**
     * Returns the oid of the first selected movie, or 0 when none is selected; the click handler
     * keeps at most one flagged.
     */
    private Long getMovieVar(){
        Long id = 0L;
        for(int i = 0 ; i< list.size() ; i ++){
            if(list.get(i).getSelected()){
                id = list.get(i).getOid();
                break;
            }
        }
        return id;
    }

    /**
     * Exposed through IEditView; it still holds -1 in create mode.
     */
    @Override
    public Long getTid() {
        return tid;
    }

    @Override
    public void onloadSuccess(Tryst item) {
        // The loaded tryst becomes the model, so a later publish sends the changes on top of it.
        // The movie label and tag marks are filled in afterwards by initMovies and initTags, which
        // match against this model.
        model = item;
        signVarEditText.setText(item.getSignVar());
        dateTextView.setText(item.getSeeDate());
        cinmaId = item.getCinema().getOid();
        cinmaTextView.setText(item.getCinema().getName());
        objTypeTextView.setText(item.showObjType());
        feeTypeTextView.setText(item.showFeeType());
        presenter.loadMovies();
        presenter.loadTags();
    }
}
