/*
 * Collects a feedback message of at most 300 characters, keeps a live "typed/limit" counter, and
 * submits it through FeedBackPresenter. A text watcher trims over-length input at the cursor and
 * updates the counter label. The submit button rejects blank input, otherwise it asks the
 * presenter to submit, and the presenter can read the trimmed text through getContent. On success
 * a message is shown and the screen closes after a delay.
 */
package com.callemex.wkdy.view.activity.sub;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnonix.mvp.view.BaseActivity;
import com.jalnonix.utils.DelayHandler;
import com.callemex.wkdy.R;
import com.callemex.wkdy.presenter.sub.FeedBackPresenter;
import com.callemex.wkdy.view.api.sub.IFeedBackView;

/**
 * 反馈
 *
 */
public class FeedBackActivity extends BaseActivity<IFeedBackView, FeedBackPresenter> implements IFeedBackView {
    
    /**
     * 返回
     */
    private Button backButton;
    
    /**
     * 提交
     */
    private Button submitButton;
    
    /**
     * 输入框
     */
    private EditText contentEditText;
    
    /**
     * 内容字符
     */
    private String contentStr;
    
    /**
     * 可输入字符
     */
    private int canInputLength = 300;
    
    /**
     * 已输入字数
     */
    private TextView splitTextView;
    
    @Override
    protected void initContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_feadback_layout);
    }

    @Override
    public FeedBackPresenter initPresenter() {
        return new FeedBackPresenter(this);
    }

    @Override
    protected void initElements() {
        backButton = findButton(R.id.feadback_back_btn);
        submitButton = findButton(R.id.feadback_ok_btn);
        contentEditText = findEidtText(R.id.feadback_input_text);
        splitTextView = findTextView(R.id.feadback_txtnumber);
    }

    @Override
    protected void initObject() {
        
    }

    @Override
    protected void initInterFace() {
        
    }

    @Override
    protected void initData() {
        
    }

    @Override
    protected void initEvent() {
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                FeedBackActivity.this.finish();
            }
        });
        
        //内容输入
        contentEditText.addTextChangedListener(new TextWatcher(){
        
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    
                }
            
                private CharSequence         temp;
                private int                         selectionStart;
                private int                         selectionEnd;
            
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Keeps a reference to the text before the edit; its length is what
                    // afterTextChanged compares against the limit.
                    temp = s;
                }
            
                @Override
                public void afterTextChanged(Editable s) {
                    // contentStr always holds the latest full text, including an over-length value
                    // before it is trimmed.
                    contentStr = s.toString();
                    selectionStart = contentEditText.getSelectionStart();
                    selectionEnd = contentEditText.getSelectionEnd();
                    // Example: with 305 characters and the cursor at 200, the excess is 5, so
                    // trimStart is 195, characters 195 to 200 are deleted, and the cursor is
                    // placed at 195.
                    if (temp.length() > canInputLength) {
                        showInfo("最多可输入" + canInputLength +"个字");
                        // Deletes the excess characters just before the cursor to pull the text back
                        // to the 300 limit in one pass.
                        int trimStart = Math.max(0, selectionStart - (temp.length() - canInputLength));
                        s.delete(trimStart, selectionEnd);
                        // setText fires this watcher again; that nested pass trims any remainder
                        // and then updates the count.
                        contentEditText.setText(s);
                        contentEditText.setSelection(trimStart);
                    } else {
                        // The counter is updated only on an in-limit pass, so it never shows a
                        // count above 300.
                        splitTextView.setText(String.valueOf(contentStr.length()) + "/" + canInputLength);
                    }
                }
            
            });
        
        //提交
        submitButton.setOnClickListener(new View.OnClickListener(){
        
                @Override
                public void onClick(View v) {
                // Whitespace-only input counts as empty and is rejected before the presenter is
                // called.
                if (contentEditText.getText().toString().trim().equals("")) {
                    showInfo("请输入反馈建议或留言");
                }else {
                    presenter.submitFunc();
                }
            }
            
        });
    }


    @Override
    public void feedSuccess() {
        showSuccess("发送成功,我们会尽快处理");
        // Waits 2000 ms before finishing so that the success message stays visible.
        new DelayHandler(2000){
        
            @Override
            public void doThread() {
                super.doThread();
                FeedBackActivity.this.finish();
            }
            
        };
    }


    @Override
    public String getContent() {
        // Returns trimmed text, so leading and trailing spaces are never submitted.
        return contentEditText.getText().toString().trim();
    }

}
