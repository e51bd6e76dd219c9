/*
 * Collects a reason and optional pictures to apply for service intervention on one after-sale
 * record, whose id comes from the intent. Tapping the picture grid opens a picker.
 * onActivityResult re-saves each chosen image to a file and posts it to a Handler, which sends one
 * upload request (flag 101) per file. Each upload result is added both to uploadedPictures and to
 * the adapter. Submitting joins the uploaded paths and sends flag 537. Its response shows a tip,
 * and onDismissed then posts a NavTarget for the details page and finishes.
 */
package com.melvira.dealer.activity.aftersale;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:申请客服介入
 */
public class ApplyServiceActivity extends BaseActivity implements View.OnClickListener {
    private EditText reasonInput;
    private TextView submitView;
    private RecyclerView pictureList;
    private PictureUploadAdapter pictureAdapter;
    private String afterSaleId;
    private ArrayList<String> selectedImages;
    private int selectedCount, uploadedCount;
    /**
     * Kept in step with the adapter: each upload adds to both lists and each delete removes the
     * same position from both, so index i in one matches position i in the other.
     */
    private List<PictureUploadBean> uploadedPictures = new ArrayList<>();
    /**
     * Created while the activity is constructed, so messages are handled on that thread's looper.
     * Each message carries one file and turns into its own upload request.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(101, file);
        }
    };

    /**
     * @param context
     * @param id      售后id
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ApplyServiceActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_service_layout);
        // The views are bound and the id is read before the presenter is set up.
        bindViews();
        readIntent();
        initPresenter();
    }

    @Override
    protected void initPresenter() {
        presenter = new AfterSaleModel(this);
        presenter.setListener(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        afterSaleId = intent.getStringExtra("id");
    }

    private void bindViews() {
        pictureList = findViewById(R.id.after_sale_picture_rv);
        reasonInput = findViewById(R.id.service_reason_edt);
        submitView = findViewById(R.id.submit_tv);
        submitView.setOnClickListener(this);


        pictureList = findViewById(R.id.after_sale_picture_rv);

        // Pictures are laid out four per row.
        pictureList.setLayoutManager(new MyGridLayoutManager(this, 4));
        pictureAdapter = new PictureUploadAdapter(this);
        pictureList.setAdapter(pictureAdapter);

        pictureAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Any item tap opens the picker with request code 5551, which onActivityResult
                // checks.
                openPhotoPicker(5551);
            }
        });
        pictureAdapter.setDeleteListener(new OnPositionListener() {
            @Override
            public void onPositionChanged(int position) {
                pictureAdapter.removePicture(position);
                // Removes by position, relying on the index match between the two lists.
                uploadedPictures.remove(position);
            }
        });
    }

    /**
     * Upload responses append in the order they arrive, which need not be the order the files were
     * picked.
     */
    private void handleUploadResult(BaseBean<PictureUploadBean> bean) {
        PictureUploadBean data = bean.getResult();
        uploadedPictures.add(data);
        pictureAdapter.addPicture(data);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_tv:
                submitApplication();
                break;
        }
    }

    private void submitApplication() {
        String reason = reasonInput.getText().toString();
        // Paths are joined with commas and no trailing comma: paths a and b give "a,b", one path
        // gives "a", and none give "".
        String imgs = "";
        for (int i = 0; i < uploadedPictures.size(); i++) {
            if (i >= uploadedPictures.size() - 1) {
                imgs += uploadedPictures.get(i).getPath();
            } else {
                imgs += uploadedPictures.get(i).getPath() + ",";
            }
        }
        // A null or empty reason sends nothing. Pictures are optional, so imgs may be empty.
        if (reason != null && !"".equals(reason)) {
            requestData(537, afterSaleId, reason, imgs);
        } else {
            Toast.makeText(this, "请输入申请理由", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleResponse(int flag, BaseBean bean) {
        switch (flag) {
            case 101:
                handleUploadResult(bean);
                break;
            case 537:
                // The server message is shown in a tip, and its dismissal leads to onDismissed.
                newTipBuilder(bean.getMsg());
                break;
        }
    }

    @Override
    public void onDismissed() {
        // AfterSaleDetailsActivity registers with EventBus and reloads when redirected to its own
        // class.
        EventBus.getDefault().post(new NavTarget(AfterSaleDetailsActivity.class));
        finish();
    }

    /**
     * 获取选中的图片 然后上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data uploads nothing.
        if (resultCode == RESULT_CANCELED || data == null) {
            return;
        }

        if (requestCode == 5551) {
            // The picked paths come back as a serializable list under this extra key.
            selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
            selectedCount = selectedImages.size();
            uploadedCount = 0;
            for (int i = 0; i < selectedImages.size(); i++) {
                // Each path is decoded and written back out through BitmapUtils, so the upload
                // sends the re-saved file, not the picked original.
                Bitmap bitmap = BitmapFactory.decodeFile(selectedImages.get(i));
                File file = BitmapUtils.saveBitmapToFile(bitmap);
                LogUtils.log(file.getName());
                Message message = new Message();
                message.obj = file;
                // Each file is queued as its own message, so uploads go one request per picture.
                uploadHandler.sendMessage(message);
            }
        }
    }

}
