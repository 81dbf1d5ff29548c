/*
 * Screen for editing one profile value (nickname, height or description), chosen by the integer
 * "type" extra and prefilled from the "value" extra. initObject reads both extras, initInterFace
 * sets the title and shows only the matching EditText, and initData copies the prefill into every
 * field. The confirm handler checks the trimmed text of that field for the same type. If it
 * passes, it returns the text to the caller under a type-specific key and result code (1002, 1003
 * or 1004) and closes.
 */
package com.callemex.wkdy.view.activity.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnonix.mvp.view.XBaseActivity;
import com.jalnonix.util.XString;
import com.callemex.wkdy.R;

public class EditInfoActivity extends XBaseActivity{

    private Button backButton;
    private TextView okTextView;
    private TextView titleTextView;

    private EditText nicknameEditText;
    private EditText heightEditText;
    private EditText descEditText;

    /**
     * Selects the field: 0 nickname, 1 height, 2 description. 0 is also the fallback when the
     * extra is absent, so the nickname field is the default.
     */
    private int editType=0;
    private String defaultValue="";

    /**
     * Turns the height text into a number and maps anything Double.parseDouble rejects to NaN, so
     * the caller needs one range test instead of its own catch.
     */
    private static double parseHeight(String text){
        try{
            return Double.parseDouble(text);
        }catch(NumberFormatException e){
            return Double.NaN;
        }
    }


    @Override
    protected void initContentView(Bundle bundle) {
        this.setContentView(R.layout.activity_edit_info_layout);
    }

    @Override
    protected void initElements() {
        backButton=findButton(R.id.edit_info_back_btn);
        titleTextView=findTextView(R.id.edit_info_title_view);
        okTextView=findTextView(R.id.edit_info_ok_btn);

        nicknameEditText=findEidtText(R.id.edit_info_nickname);
        heightEditText=findEidtText(R.id.edit_info_height);
        descEditText=findEidtText(R.id.edit_info_desc);
    }

    @Override
    protected void initObject() {
        editType=getIntent().getIntExtra("type",0);
        defaultValue=getIntent().getStringExtra("value");
    }

    @Override
    protected void initInterFace() {
        // Type values other than 0, 1 or 2 get no title and no visible field here, and the confirm
        // handler ignores them as well.
        if(editType==0){
            titleTextView.setText("昵称");
            nicknameEditText.setVisibility(View.VISIBLE);
        }else if(editType==1){
            titleTextView.setText("身高");
            heightEditText.setVisibility(View.VISIBLE);
        }else if(editType==2){
            titleTextView.setText("介绍");
            descEditText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // All three fields get the same prefill, but only the one made visible in initInterFace is
        // shown and read back on confirm.
        nicknameEditText.setText(defaultValue);
        heightEditText.setText(defaultValue);
        descEditText.setText(defaultValue);
    }

    @Override
    protected void initEvent() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditInfoActivity.this.finish();
            }
        });
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editType==0){
                    if(XString.isEmpty(nicknameEditText.getText().toString().trim())){
                        showInfo("请输入昵称");
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("nickname",nicknameEditText.getText().toString().trim());
                        EditInfoActivity.this.setResult(1002,intent);
                        EditInfoActivity.this.finish();
                    }

                }else if(editType==1){
                    if(XString.isEmpty(heightEditText.getText().toString().trim())){
                        showInfo("请输入身高");
                    }else if(!(parseHeight(heightEditText.getText().toString().trim())<=350)){
                        showInfo("请输入正常的身高");
                    }else{
                        Intent intent=new Intent();
                        // The trimmed text is returned, not the parsed number, so "175.0" comes
                        // back as the string "175.0".
                        intent.putExtra("height",heightEditText.getText().toString().trim());
                        EditInfoActivity.this.setResult(1003,intent);
                        EditInfoActivity.this.finish();
                    }

                }else if(editType==2){
                    if(XString.isEmpty(descEditText.getText().toString().trim())){
                        showInfo("请输入对自己的介绍");
                    }else{
                        Intent intent=new Intent();
                        intent.putExtra("desc",descEditText.getText().toString().trim());
                        EditInfoActivity.this.setResult(1004,intent);
                        EditInfoActivity.this.finish();
                    }
                }
            }
        });
    }
}
