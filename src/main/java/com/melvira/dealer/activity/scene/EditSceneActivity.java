/*
 * Lets the user name a scene and save it, either as a new scene built from an uploaded picture or
 * as an edit of an existing one, and lets them delete it from the top bar. The launch helpers
 * choose the mode by which intent extra they set. readIntent reads that extra once and fixes mode,
 * picturePath and sceneId, which save and the delete dialog then use to pick request code 784, 785
 * or 786. Replies for all three codes show the server message and post a NavTarget naming
 * MineSceneActivity.
 */
package com.melvira.dealer.activity.scene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.scene.SceneBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.TipsDialog;

import org.greenrobot.eventbus.EventBus;

public class EditSceneActivity extends BaseActivity implements View.OnClickListener, Callback, TopBarView.TopBarRightClickListener {

    private TopBarView topBarView;

    private TextView saveTv;

    /**
     * Either "add" or "change", set only in readIntent; save and onResult compare against it, so
     * it must be set before any click is handled.
     */
    private String mode;

    private ImageView imageView;

    private EditText titleEdit;

    private TipsDialog deleteDialog;

    private SceneBean sceneBean;

    /**
     * Stays empty in add mode; only change mode fills it from the scene bean.
     */
    private String sceneId = "";

    /**
     * Server-side path of the picture, sent as the img argument of both the add and the update
     * request.
     */
    private String picturePath = "";

    private PictureUploadBean uploadBean;

    private String sceneName = "";

    /**
     * The "change" key is what readIntent looks for; startAddScene uses "add" instead, and the
     * extra chosen decides the mode.
     */
    public static void startChangeScene(Context context, SceneBean bean) {
        Intent intent = new Intent(context, EditSceneActivity.class);
        intent.putExtra("change", bean);
        context.startActivity(intent);
    }

    public static void startAddScene(Context context, PictureUploadBean bean) {
        Intent intent = new Intent(context, EditSceneActivity.class);
        intent.putExtra("add", bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_scene_layout);
        // Views must be bound before readIntent fills imageView and titleEdit from the intent.
        initViews();
        readIntent();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new SceneRequest(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();

        // Both extras are read; the launch helper used leaves the other one null, and add mode
        // wins whenever the upload bean is present.
        sceneBean = (SceneBean) intent.getSerializableExtra("change");
        uploadBean = (PictureUploadBean) intent.getSerializableExtra("add");

        if (uploadBean != null) {
            mode = "add";
            // The display URL gets ApiEndpoints.descSuffix appended, while picturePath keeps the
            // bare path for the save request.
            ImageLoader.getInstance(this).displayImage(uploadBean.getUrl() + ApiEndpoints.descSuffix, imageView);
            picturePath = uploadBean.getPath();
        } else {
            mode = "change";
            ImageLoader.getInstance(this).displayImage(sceneBean.getImg(), imageView);
            titleEdit.setText(sceneBean.getTitle());
            picturePath = sceneBean.getPath();
            sceneId = sceneBean.getId();
        }
    }

    private void initViews() {
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);
        imageView = (ImageView) findViewById(R.id.iv);
        titleEdit = (EditText) findViewById(R.id.edt);
        saveTv = (TextView) findViewById(R.id.save_tv);
        saveTv.setOnClickListener(this);
        deleteDialog = new TipsDialog(this);
        deleteDialog.setMessage("是否删除该场景？");
        deleteDialog.setLeftText("取消");
        deleteDialog.setRightText("确定");
        deleteDialog.setListener(this);
    }

    @Override
    public void onClick(View v) {
        save();
    }

    private void save() {

        // Trimmed, so a name made only of spaces counts as empty and is rejected with a toast
        // before any request.
        sceneName = titleEdit.getText().toString().trim();

        if (TextUtils.isEmpty(sceneName)) {
            Toast.makeText(this, "请输入场景名称", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mode.equals("add")) {
            // Arguments match SceneRequest.handle case 784 (img, title); the update branch puts
            // the id first to match case 785 (id, img, title).
            requestData(784, picturePath, sceneName);
        } else {
            requestData(785, sceneId, picturePath, sceneName);
        }
    }

    @Override
    protected void handleResponse(int code, BaseBean response) {
        switch (code) {
            case 784:
            case 785:
            case 786:
                // Add, update and delete are handled alike: show the server message, then post a
                // NavTarget naming MineSceneActivity, which reloads its list when handed its own
                // class.
                newTipBuilder(response.getMsg());
                EventBus.getDefault().post(new NavTarget(MineSceneActivity.class));
                break;
        }
    }

    @Override
    public void onDismissed() {
        finish();
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        deleteDialog.show();
    }

    @Override
    public void onConfirm() {

    }

    @Override
    public void onResult(Object arg) {
        // The dialog passes the tapped view: left cancels, right confirms. In add mode the scene
        // has not been stored yet, so confirming only shows a tip and sends nothing; in change
        // mode it sends delete code 786 with the scene id.
        switch (((View) arg).getId()) {
            case R.id.left_tv:
                deleteDialog.dismiss();
                break;
            case R.id.right_tv:
                if (mode.equals("add")) {
                    newTipBuilder("删除成功");
                } else {
                    requestData(786, sceneId);
                }
                break;
        }
    }
}
