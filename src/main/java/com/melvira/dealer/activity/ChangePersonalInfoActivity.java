/*
 * Lets the user edit one personal-info value and returns it to the caller as an activity result.
 * onCreate builds the views before initData, because initData configures the title bar and edit
 * field. The "personal_info" intent extra picks the setup, and the top bar's right button returns
 * the entered text with the result code chosen in setupInput.
 */
package com.melvira.dealer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.view.CompileEditText;
import com.melvira.dealer.view.TopBarView;

public class ChangePersonalInfoActivity extends BaseActivity implements TopBarView.TopBarRightClickListener {

    private TopBarView topBar;
    private CompileEditText infoEdit;
    private int resultCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_personal_info);
        initViews();
        initData();
    }

    private void initData() {
        String title  = getIntent().getStringExtra("personal_info");
        // Only the nickname title sets up the screen. With any other title the hint stays unset
        // and resultCode keeps 0, which is still the code that gets returned.
        switch (title){
            case "修改昵称":
                setupInput(title, "请输入昵称", 1);
                infoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    public void setupInput(String title,String hint,int resultCode){
        topBar.setTitleText(title);
        infoEdit.setHint(hint);
        this.resultCode = resultCode;
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.change_info_top_view);
        topBar.setRightTextColor(getResources().getColor(R.color.fontBlack));
        topBar.setOnTopBarRightClickListener(this);
        infoEdit = (CompileEditText) findViewById(R.id.change_info_edt);
    }

    @Override
    public void onTopBarRightTvClick(View view) {
        String input = infoEdit.getText().toString();
        // Empty text keeps the screen open with a prompt. Otherwise the text goes back under
        // "personal_info", the same key the caller used to pass the title.
        if("".equals(input)||input==null){
            showMessage("请输入昵称!");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("personal_info", input);
        setResult(resultCode,intent);
        finish();
    }
}
