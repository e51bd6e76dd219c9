/*
 * Shows the user's scenes in a two-column grid and starts the flow for adding one. The list comes
 * from request 777 and is reloaded when onLoginRedirect is handed this class; a tap on a card
 * opens EditSceneActivity in change mode. Adding goes from the chooser dialog to the camera or
 * gallery, then onActivityResult decodes the chosen file. A background task shrinks and saves it
 * and sends upload request 150, and the upload result opens EditSceneActivity in add mode.
 */
package com.melvira.dealer.activity.scene;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.scene.SceneBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageSaver;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.ConfirmDialog;
import com.zenvidex.imlib.util.PhotoUtil;
import com.zenvidex.imlib.util.TaskExecutor;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.List;

public class MineSceneActivity extends BaseActivity implements SceneChooserDialog.OnChooseListener,
        OnItemClickListener, TopBarView.TopBarRightClickListener, ConfirmDialog.OnConfirmListener {

    private SceneAdapter sceneAdapter;

    private RecyclerView recyclerView;

    private TopBarView topBarView;

    private SceneChooserDialog uploadDialog;

    private ConfirmDialog cameraTipDialog;

    private NoDataView noDataView;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so the two must
     * stay distinct.
     */
    private final int pickRequestCode = 1;

    private final int cameraRequestCode = 2;

    /**
     * Set when the camera is launched and read back in onActivityResult; the photo is decoded from
     * this file path, not from the result intent.
     */
    private String cameraImagePath;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MineSceneActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_scene_layout);
        initViews();
        initPresenter();
        loadScenes();
        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onLoginRedirect(Class targetClass) {
        // Only a target naming this class triggers a reload; EditSceneActivity posts exactly that
        // after a save or delete.
        if (targetClass.equals(MineSceneActivity.class)) {
            loadScenes();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadScenes() {
        requestData(777);
    }

    @Override
    protected void initPresenter() {
        presenter = new SceneRequest(this);
        presenter.setListener(this);
    }

    private void initViews() {
        noDataView = (NoDataView) findViewById(R.id.no_data_view);
        topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setOnTopBarRightClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        sceneAdapter = new SceneAdapter(this);
        recyclerView.setAdapter(sceneAdapter);
        sceneAdapter.setClickListener(this);
        uploadDialog = new SceneChooserDialog(this);
        uploadDialog.setListener(this);

        cameraTipDialog = new ConfirmDialog(this, this);
        cameraTipDialog.setMessage("横屏拍照，效果更好");
        // However the tip is closed, closing it goes on to launch the camera.
        cameraTipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                prepareCameraImage();
            }
        });
    }

    @Override
    public void onTopBarRightTvClick(View v) {
        uploadDialog.show();
    }

    @Override
    public void openCamera() {
        // The tip keeps appearing until the user confirms with the box checked; after that the
        // camera opens directly.
        if (!prefs.getBoolean("scene_open_camera")) {
            cameraTipDialog.show();
        } else {
            prepareCameraImage();
        }
    }

    private void prepareCameraImage() {
        cameraImagePath = PhotoUtil.takePhoto(this, cameraRequestCode);
    }

    @Override
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), pickRequestCode);
    }

    /**
     * Shared between onActivityResult and the background task, which replaces it with each scaled
     * copy.
     */
    private Bitmap bitmap;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case pickRequestCode:
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column; if the cursor is empty or lacks that column, path stays empty and
                    // decodeFile returns null for it.
                    Uri selectedImageUri = data.getData();
                    Cursor cursor = getContentResolver().query(selectedImageUri, null, null, null, null);
                    String path = "";
                    if (cursor != null && cursor.moveToFirst()) {
                        int colIdx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (colIdx >= 0) {
                            path = cursor.getString(colIdx);
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    bitmap = BitmapFactory.decodeFile(path);
                    break;
                case cameraRequestCode:
                    bitmap = BitmapFactory.decodeFile(cameraImagePath);
                    break;
                default:
            }
            // Halve the bitmap until it is at most 1200px wide, then upload it
            if (null != bitmap) {
                showLoading();
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Worked example: a 4000x3000 image becomes 2000x1500, then 1000x750, and
                        // stops at the first width of 1200 or less; images already at or below
                        // 1200 wide are not scaled.
                        while (bitmap.getWidth() > 1200) {
                            bitmap = ImageSaver.scaleBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
                        }
                        LogUtils.log(bitmap.getWidth() + "----" + bitmap.getHeight());
                        File file = BitmapUtils.saveBitmapToFile(bitmap);
                        // Sent from the executor thread; the reply comes back under code 150 and
                        // leads to onPictureUploaded.
                        requestData(150, file);
                    }
                });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(View view, int position) {
        EditSceneActivity.startChangeScene(this, sceneAdapter.getItem(position));
    }

    @Override
    public void onConfirm(boolean isChecked) {
        // 打开相机不要再提示
        prefs.putBoolean("scene_open_camera", isChecked);
        // Dismissing fires the dismiss listener set in initViews, which launches the camera.
        cameraTipDialog.dismiss();
    }

    @Override
    protected void handleResponse(int code, BaseBean response) {
        switch (code) {
            case 777:
                showSceneList(response);
                break;
            case 150:
                onPictureUploaded(response);
                break;
        }
    }

    private void onPictureUploaded(BaseBean<PictureUploadBean> response) {
        // The uploaded picture's URL and path travel to EditSceneActivity as the "add" extra,
        // which puts it in add mode.
        EditSceneActivity.startAddScene(this, response.getResult());
    }

    private void showSceneList(BaseBean<List<SceneBean>> response) {
        List<SceneBean> sceneBeanList = response.getResult();
        // An empty list swaps in the no-data view; in both cases the adapter is given the list.
        if (sceneBeanList.size() == 0) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        sceneAdapter.setItems(sceneBeanList);
    }
}
