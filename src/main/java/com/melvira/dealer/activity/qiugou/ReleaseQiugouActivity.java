/*
 * Collects a purchase request and sends it through an OfferApi presenter. The request holds a
 * title, a two-level category, a quantity, a unit price, an end date, details and at least one
 * picture. onCreate requests the category tree with tag 35, and handleResponse routes each tag's
 * answer: categories fill parallel name and id lists for the picker, uploaded pictures join the
 * grid adapter, and a finished release posts events. Checked values are kept in fields so
 * doRelease can send them again when a login redirect returns here. A picked image is compressed
 * on a background executor, and the file is passed to a main-thread Handler that starts the
 * upload.
 */
package com.melvira.dealer.activity.qiugou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.adapter.picture.PictureGridAdapter;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CategoryBean;
import com.melvira.dealer.bean.NewIdJsonBean;
import com.melvira.dealer.bean.NewJsonBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.controller.OfferApi;
import com.melvira.dealer.fragment2.AskToBuyFragment;
import com.melvira.dealer.listener.Callback;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.QiugouReleasedEvent;
import com.melvira.dealer.utils.KeyboardUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.QiugougEditView;
import com.melvira.dealer.view.TopBarView;
import com.melvira.dealer.view.popup.TipsDialog;
import com.zenvidex.imlib.util.ImageCompressor;
import com.zenvidex.imlib.util.TaskExecutor;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Form for posting a purchase request. The fields are checked in checkAndRelease, pictures are
 * compressed and uploaded one at a time with tag 150, and the request is submitted with tag 259.
 */
public class ReleaseQiugouActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener, TopBarView.TopBarRightClickListener {
    private TopBarView topBar;
    private QiugougEditView nameEdt;
    private QiugougEditView countEdt;
    private QiugougEditView priceEdt;
    private EditText detailsEdt;
    private TextView timeTv, typeTv;
    private RelativeLayout typeLayout;
    private LinearLayout timeLayout;
    private TextView releaseBtn;
    private OptionsPickerView categoryPicker;
    private TipsDialog exitDialog;
    /**
     * These lists all follow the order of the top-level categories. The name lists feed the
     * picker, and the id lists turn the picked indices back into ids.
     */
    private ArrayList<NewJsonBean> categoryOptions;
    private ArrayList<NewIdJsonBean> categoryIdOptions;
    private ArrayList<ArrayList<String>> childNameOptions;
    private ArrayList<ArrayList<String>> childIdOptions;
    private List<CategoryBean> categories;
    private ImageView pictureUploadIv;
    private TextView pictureHintTv;
    private LinearLayout pictureUploadLl;
    private RecyclerView pictureRv;
    private PictureGridAdapter pictureAdapter;
    /**
     * Paths returned by the picker; only the first one is compressed and uploaded each time.
     */
    private ArrayList<String> selectedImages;
    /**
     * These fields stay empty until checkAndRelease reads them from the form, and doRelease sends
     * whatever they hold at that moment.
     */
    private String title = "";
    private String count = "";
    private String price = "";
    private String endTime = "";
    private String details = "";
    private String pictures = "";
    /**
     * Set only by the category picker; while either one is empty, checkAndRelease refuses to
     * release.
     */
    private String typeId = "", typeChildId = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context, ReleaseQiugouActivity.class));
    }

    @Override
    protected void handleResponse(int tag, BaseBean result) {
        switch (tag) {
            case 150:
                addUploadedPicture(result);
                break;
            case 259:
                // The server message is shown whatever it says, and the activity is not finished
                // here.
                showMessage(result.getMsg());
                // After a successful release, a NavTarget for AskToBuyFragment and a QiugouReleasedEvent
                // are handed to the default EventBus.
                EventBus.getDefault().post(new NavTarget(AskToBuyFragment.class));
                EventBus.getDefault().post(new QiugouReleasedEvent());
                break;
            // Tag 35 carries the category tree requested in onCreate.
            case 35:
                loadCategories(result);
                break;
        }
    }

    /**
     * Any dismissal reported to this activity closes the form.
     */
    @Override
    public void onDismissed() {
        finish();
    }

    /**
     * On the first upload the placeholder is still visible, so the grid is shown and the
     * placeholder hidden. Later uploads find the placeholder already gone and skip the swap.
     */
    private void addUploadedPicture(BaseBean<PictureUploadBean> result) {
        pictureAdapter.addPicture(result.getResult());
        if (pictureUploadLl.isShown()) {
            pictureRv.setVisibility(View.VISIBLE);
            pictureUploadLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_qiugou);
        initViews();
        initPresenter();
        // The categories are requested right away; until the answer arrives, showCategoryPicker
        // does nothing.
        requestData(35);
    }

    @Override
    public void onLoginRedirect(Class redirectClass) {
        // Only a redirect back to this class resends. The send uses the field values from the last
        // checkAndRelease call, not what the form shows now, and skips the checks.
        if (redirectClass.equals(ReleaseQiugouActivity.class)) {
            doRelease();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initPresenter() {
        // Built with this activity's class, the same class that onLoginRedirect compares against
        // before resending.
        presenter = new OfferApi(this, ReleaseQiugouActivity.class);
        presenter.setListener(this);
    }

    private void initViews() {
        topBar = (TopBarView) findViewById(R.id.buy_top_bar);
        topBar.setOnTopBarRightClickListener(this);
        nameEdt = (QiugougEditView) findViewById(R.id.buy_name_edt);
        typeTv = (TextView) findViewById(R.id.type_tv);
        typeLayout = (RelativeLayout) findViewById(R.id.type_rl);
        typeLayout.setOnClickListener(this);
        countEdt = (QiugougEditView) findViewById(R.id.buy_count_edt);
        countEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        priceEdt = (QiugougEditView) findViewById(R.id.buy_price_edt);
        priceEdt.setInputType(InputType.TYPE_CLASS_NUMBER);
        timeLayout = (LinearLayout) findViewById(R.id.buy_time_ll);
        timeLayout.setOnClickListener(this);
        timeTv = (TextView) findViewById(R.id.buy_time_tv);
        detailsEdt = (EditText) findViewById(R.id.buy_details_edt);
        pictureUploadIv = (ImageView) findViewById(R.id.buy_first_picture_upload_iv);
        pictureUploadIv.setOnClickListener(this);
        pictureHintTv = (TextView) findViewById(R.id.qiugou_picture_hint_tv);
        pictureUploadLl = (LinearLayout) findViewById(R.id.buy_first_picture_upload_ll);
        pictureRv = (RecyclerView) findViewById(R.id.qiugou_picture_rv);
        pictureRv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new PictureGridAdapter(this);
        pictureRv.setAdapter(pictureAdapter);
        pictureAdapter.setOnItemClickListener(this);
        releaseBtn = (TextView) findViewById(R.id.qiugou_release_btn);
        releaseBtn.setOnClickListener(this);
        exitDialog = new TipsDialog(this);
        exitDialog.setMessage("取消发布后，不保留已编辑内容！");
        exitDialog.setLeftText("确定");
        exitDialog.setRightText("继续发布");
        exitDialog.setListener(new Callback() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onResult(Object result) {
                // Only the left view finishes the activity and drops the input; the right view
                // ("continue") matches no case, so nothing happens here.
                switch (((View) result).getId()) {
                    case R.id.left_tv:
                        finish();
                        break;
                }
            }
        });
        countEdt.setEditListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cap the entered quantity at 100000
                String tail = s.subSequence(start, s.length()).toString();
                // This runs only when the text from the change start to the end is exactly one
                // digit, as when a digit is typed at the end. Example: typing 1 after 10000 gives
                // 100001, which is over the cap, so the field is reset to 100000 and the cursor
                // moved to the end.
                if (tail.matches("\\d")) {
                    // BigInteger parses a digit string of any length without overflow, which int
                    // or long would not.
                    if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(100000)) > 0) {
                        countEdt.setText("100000");
                        // If setText feeds this watcher again, the change starts at 0 and the tail
                        // is six characters long, so the single-digit check fails and the reset
                        // does not repeat.
                        countEdt.setSelection(countEdt.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        priceEdt.setEditListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cap the entered unit price at 100000
                String tail = s.subSequence(start, s.length()).toString();
                // Same single-digit trigger and 100000 cap as the quantity watcher above.
                if (tail.matches("\\d")) {
                    if (new BigInteger(s.toString()).compareTo(BigInteger.valueOf(100000)) > 0) {
                        priceEdt.setText("100000");
                        priceEdt.setSelection(priceEdt.getText().length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void goBack(View view) {
        exitDialog.show();
    }

    @Override
    public void onBackPressed() {
        exitDialog.show();
    }

    private void showCategoryPicker() {
        // Returns until the tag 35 answer has built the option lists, so a tap before then opens
        // nothing.
        if (categoryOptions == null || childNameOptions == null) {
            return;
        }
        StatusBarUtils.hideSoftInput(topBar);
        categoryPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the top-level lists and options2 the child list inside it, so
                // the same two indices pick both ids and names. Example: with category A holding
                // children a1 and a2 at index 0 and options2 = 1, the result is A's id, a2's id
                // and the label "A-a2".
                typeId = categoryIdOptions.get(options1).getId() + "";
                typeChildId = childIdOptions.get(options1).get(options2) + "";
                typeTv.setText(categoryOptions.get(options1).getName() + "-" + childNameOptions.get(options1).get(options2));
                typeTv.setTextColor(getResources().getColor(R.color.fontBlack));
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(getResources().getColor(R.color.hintTextColor))
                .setSubmitColor(getResources().getColor(R.color.mainColor))
                .setCancelColor(getResources().getColor(R.color.mainColor))
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setLineSpacingMultiplier(4.0F)
                .build();
        // A new picker is built on every tap and fed the current lists.
        categoryPicker.setPicker(categoryOptions, childNameOptions);
        categoryPicker.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.type_rl:
                showCategoryPicker();
                break;
            case R.id.buy_time_ll:
                KeyboardUtils.hideKeyboard(timeLayout);
                showTimePicker();
                break;
            case R.id.buy_first_picture_upload_iv:
                // onActivityResult handles request code 5551 on the same path as 21793.
                openPhotoPicker(5551);
                break;
            case R.id.qiugou_release_btn:
                checkAndRelease();
                break;
        }
    }

    /**
     * Builds four lists in category order, and within each category in child order, so index pairs
     * line up across names and ids. The NewJsonBean and NewIdJsonBean objects also carry their
     * children through setCityList, while the picker reads children from the plain string lists.
     * An empty category list leaves all four lists empty but not null, so the picker still opens,
     * with nothing to choose.
     */
    private void loadCategories(BaseBean<List<CategoryBean>> result) {
        categories = result.getResult();
        categoryOptions = new ArrayList<>();
        childNameOptions = new ArrayList<>();
        categoryIdOptions = new ArrayList<>();
        childIdOptions = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            CategoryBean category = categories.get(i);
            String categoryName, categoryId;
            categoryId = category.getId() + "";
            categoryName = category.getName();
            NewJsonBean nameBean = new NewJsonBean();
            NewIdJsonBean idBean = new NewIdJsonBean();
            nameBean.setName(categoryName);
            idBean.setId(categoryId);
            List<CategoryBean.ChildsBean> childs = category.getChilds();
            ArrayList<String> childNames = new ArrayList<>();
            ArrayList<NewJsonBean.CityBean> childNameBeans = new ArrayList<>();
            ArrayList<String> childIds = new ArrayList<>();
            ArrayList<NewIdJsonBean.CityBean> childIdBeans = new ArrayList<>();
            for (int j = 0; j < childs.size(); j++) {
                CategoryBean.ChildsBean child = childs.get(j);
                String childName, childId;
                childId = child.getId() + "";
                childName = child.getName();
                NewJsonBean.CityBean childNameBean = new NewJsonBean.CityBean();
                childNameBean.setName(childName);
                NewIdJsonBean.CityBean childIdBean = new NewIdJsonBean.CityBean();
                childIdBean.setId(childId);
                childNames.add(childName);
                childIds.add(childId);
                childNameBeans.add(childNameBean);
                childIdBeans.add(childIdBean);
            }
            nameBean.setCityList(childNameBeans);
            idBean.setCityList(childIdBeans);
            childNameOptions.add(childNames);
            categoryOptions.add(nameBean);
            childIdOptions.add(childIds);
            categoryIdOptions.add(idBean);
        }
    }

    /**
     * The checks run in form order. The first failure shows one toast and stops, so later fields
     * are not read. Example: with a title and a category filled in but quantity "0", only the
     * quantity toast appears, and price keeps whatever it held before.
     */
    private void checkAndRelease() {
        title = nameEdt.getText();
        if (title == null || "".equals(title)) {
            showToast("请填写商品求购标题!");
            return;
        }
        if ("".equals(typeId) || "".equals(typeChildId)) {
            showToast("请选择商品类型!");
            return;
        }
        count = countEdt.getText();
        if (count == null || "0".equals(count) || "".equals(count)) {
            showToast("请填写求购数量!");
            return;
        }
        // The cap is checked again here because the watcher acts only on single typed digits, so a
        // pasted value can get past it.
        if (new BigInteger(count).compareTo(BigInteger.valueOf(100000)) > 0) {
            showToast("求购数量不得大于100000");
            return;
        }
        price = priceEdt.getText();
        if (price == null || "".equals(price)) {
            showToast("请填写单价金额!");
            return;
        }
        if (new BigInteger(price).compareTo(BigInteger.valueOf(100000)) > 0) {
            showToast("单价金额不得大于100000");
            return;
        }
        // endTime is set only by the time picker, so this check fails until a date not earlier
        // than now has been picked.
        if (endTime == null || "".equals(endTime)) {
            showToast("请选择截止时间!");
            return;
        }
        details = detailsEdt.getText().toString();
        if (details == null || "".equals(details)) {
            showToast("请输入求购商品详细信息!");
            return;
        }
        // The adapter holds only pictures whose upload has finished, so an empty join means
        // nothing has been uploaded yet.
        pictures = pictureAdapter.joinPaths();
        if (pictures == null || "".equals(pictures)) {
            showToast("请选择需要上传的图片!");
            return;
        }
        doRelease();
    }

    /**
     * Sends the stored fields under tag 259. It is called by checkAndRelease after every check
     * passes and by onLoginRedirect without any checks.
     */
    private void doRelease() {
        requestData(259, title, count, price, endTime, details, pictures, typeId, typeChildId);
    }

    private void showTimePicker() {
        TimePickerView timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // A date earlier than the current time is refused with a toast, and endTime keeps
                // its previous value.
                if (System.currentTimeMillis() > date.getTime()) {
                    Toast.makeText(ReleaseQiugouActivity.this, "截止时间必须大于当前时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Only year, month and day go into endTime, matching the picker, which shows
                    // just those three columns.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    endTime = df.format(date);
                    timeTv.setText(endTime);
                    timeTv.setTextColor(getResources().getColor(R.color.fontBlack));
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).isDialog(false).build();
        // The picker opens on today's date.
        timePicker.setDate(Calendar.getInstance());
        timePicker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results that carry no data, leave the form unchanged.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (data == null) return;
        switch (requestCode) {
            case 5551:
            case 21793:
                // Only the first selected path is compressed, into a new JPEG in external storage
                // named with the current time in milliseconds.
                selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
                // Compression runs off the main thread, and its output file reaches uploadHandler
                // inside a Message.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String path = Environment.getExternalStorageDirectory() + "/" + System.currentTimeMillis() + ".jpg";
                            ImageCompressor compressor = new ImageCompressor(selectedImages.get(0), new File(path));
                            File output = compressor.compress();
                            Message message = new Message();
                            message.obj = output;
                            uploadHandler.sendMessage(message);
                        } catch (IOException e) {
                            // On IOException no message is sent, so no upload starts and the form
                            // stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
                break;
        }
    }

    /**
     * This Handler is created without a looper argument while the activity is being constructed,
     * so it binds to the main thread, and the tag 150 upload request starts from there.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            File file = (File) msg.obj;
            requestData(150, file);
        }
    };

    /**
     * Tapping a picture opens the picker again. Removing the last picture brings back the
     * placeholder, the reverse of addUploadedPicture.
     */
    @Override
    public void onItemClick(View view, int position) {
        // Item views are told apart by id. The image reopens the picker with the same request code
        // as the placeholder, and the close icon removes the picture at that position.
        switch (view.getId()) {
            case R.id.release_article_picture_item_iv:
                openPhotoPicker(5551);
                break;
            case R.id.release_article_picture_item_close:
                pictureAdapter.removePicture(position);
                // Checked after the removal, so the placeholder comes back only once the grid is
                // empty.
                if (pictureAdapter.getItemCount() == 0) {
                    pictureRv.setVisibility(View.GONE);
                    pictureUploadLl.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The top-bar right action runs the same checks and release as the release button.
     */
    @Override
    public void onTopBarRightTvClick(View view) {
        checkAndRelease();
    }
}
