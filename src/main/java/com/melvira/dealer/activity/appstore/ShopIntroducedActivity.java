/*
 * Edits a shop's profile: it loads the saved profile with request 568, fills the form, and lets
 * the user change the logo, pictures, location and business hours before submitting with request
 * 569. Picked pictures are saved to files and each is uploaded through a Handler message as
 * request 101, while a picked logo is uploaded directly as request 576. handleResponse routes each
 * result by its request code. Upload results keep pictureList and the picture grid in step, and
 * the logo result sets logoPath. The map screen returns a location as a TipInfo event, and submit
 * reads every field, checks them in a fixed order and sends the form only when all checks pass.
 */
package com.melvira.dealer.activity.appstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.pickerview.TimePickerView;
import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.black.MapAddressActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.bean.appstore.MallIntroducedBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.listener.OnImageClickListener;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnPositionListener;
import com.melvira.dealer.model.IntHolder;
import com.melvira.dealer.model.NavTarget;
import com.melvira.dealer.model.TipInfo;
import com.melvira.dealer.utils.BitmapUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.zenvidex.imlib.enity.FullImageInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShopIntroducedActivity extends BaseActivity implements View.OnClickListener,TimePickerView.OnTimeSelectListener,OnImageClickListener{
	/**
	 * Holds the paths returned by the most recent picker result, overwritten on each result.
	 */
	private ArrayList<String> selectedImages;
	private TimePickerView pickerView;
	private TextView locationTv;
	private TextView locationDescTv;
	private TextView submitTv;
	private ImageView logoIv;
	private EditText phoneEdt;
	private TextView startTimeEdt;
	private TextView endTimeEdt;
	private EditText businessScopeEdt;
	private EditText shopIntroducedEdt;
	private RecyclerView pictureRv;
	private PictureGridAdapter pictureAdapter;
	/**
	 * Separates logo picker results from grid picture results, which use 5551, in
	 * onActivityResult.
	 */
	private int logoRequestCode=21830;
	/**
	 * Server path of the shop logo, set by bindShopInfo or handleLogoUploaded. While it is empty,
	 * submit stops at the logo check.
	 */
	private String logoPath = "";
	private String shopId="";
	/**
	 * These form values are refilled from the views at the start of every submit.
	 */
	private String shopIntroduced="";
	private String businessScope="";
	private String startTime="";
	private String endTime="";
	private String phone="";
	private String remark="";
	/**
	 * Built in submit as "[longitude,latitude]". For example, 120.1 and 30.2 give "[120.1,30.2]".
	 */
	private String coordinates="";
	/**
	 * Records which time field opened the shared picker so onTimeSelect knows where to write.
	 */
	private int timeViewId;
	/**
	 * Comes either from the saved coordinates in bindShopInfo or from a map event. A value of 0.0
	 * here or in latitude blocks submit.
	 */
	private double longitude;
	private double latitude;
	/**
	 * The pictures sent with submit, kept index-aligned with the grid adapter's items.
	 */
	private List<PictureUploadBean> pictureList = new ArrayList<>();
	/**
	 * Set by the 568 response, and onDismissed reads the mall domain and name from it.
	 */
	private MallIntroducedBean mallIntroducedBean;
	/**
	 * Selects the submit label in readFromMineFlag and the branch taken in onDismissed.
	 */
	private boolean fromMineFragment;

	@Override
	protected boolean needsFinishOnLogout() {
		return true;
	}
	/**
	 * Starts the screen without the extra, so readFromMineFlag reads false.
	 */
	public static void start(Context context){
		context.startActivity(new Intent(context,ShopIntroducedActivity.class));
	}

	public static void start(Context context,boolean fromMineFragment){
		Intent intent=new Intent(context,ShopIntroducedActivity.class);
		// The key "form_mine_fragment" must match the one read in readFromMineFlag, spelling included.
		intent.putExtra("form_mine_fragment",fromMineFragment);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_introduced_layout);
		// Views are bound first because readFromMineFlag writes to submitTv, which is assigned in
		// bindViews.
		bindViews();
		readFromMineFlag();
		initPresenter();
		loadShopInfo();
		// Registers for onAddressEvent, and onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	private void readFromMineFlag() {
		fromMineFragment = getIntent().getBooleanExtra("form_mine_fragment", false);
		submitTv.setText(fromMineFragment?"保存":"保存并查看商城");
	}

	private void loadShopInfo() {
		// The response to this request arrives at handleResponse and is passed to bindShopInfo.
		requestData(568);
	}

	@Override
	protected void initPresenter() {
		presenter = new AppStoreRequester(this);
		presenter.setListener(this);
	}

	private void bindViews() {
		logoIv= (ImageView) findViewById(R.id.logo_iv);
		logoIv.setOnClickListener(this);
		phoneEdt= (EditText) findViewById(R.id.phone_edt);
		locationDescTv= (TextView) findViewById(R.id.location_desc_tv);
		locationTv= (TextView) findViewById(R.id.location_tv);
		locationTv.setOnClickListener(this);
		startTimeEdt= (TextView) findViewById(R.id.start_time_edt);
		startTimeEdt.setOnClickListener(this);
		endTimeEdt= (TextView) findViewById(R.id.end_time_edt);
		endTimeEdt.setOnClickListener(this);
		businessScopeEdt= (EditText) findViewById(R.id.business_scope_edt);
		shopIntroducedEdt= (EditText) findViewById(R.id.shop_introduced_edt);
		pictureRv= (RecyclerView) findViewById(R.id.picture_rv);
		submitTv= (TextView) findViewById(R.id.submit_tv);
		submitTv.setOnClickListener(this);
		pictureRv.setLayoutManager(new MyGridLayoutManager(this,4));
		pictureAdapter=new PictureGridAdapter(this);
		pictureRv.setAdapter(pictureAdapter);
		pictureAdapter.setClickListener(this);

		// Tapping a grid item opens the photo picker with request code 5551. onActivityResult then
		// uploads each picked image.
		pictureAdapter.setClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				openPhotoPicker(5551);
			}
		});
		pictureAdapter.setDeleteListener(new OnPositionListener() {
			@Override
			public void onPositionChanged(int position) {
				// pictureList and the adapter must stay index-aligned so one position removes the
				// same picture from both. They are filled together in handleUploadResult and
				// bindShopInfo.
				pictureAdapter.removePicture(position);
				pictureList.remove(position);
			}
		});

		// Only the hour and minute columns are enabled, labelled 时 and 分, and the picker is shown
		// as a centred dialog.
		pickerView = new TimePickerView.Builder(this, this)
				.gravity(Gravity.CENTER)
				.isDialog(true)
				.setLabel("", "", "", "时", "分", "秒")
				.setType(new boolean[]{false, false, false, true, true, false})
				.build();
	}

	/**
	 * Appends the uploaded picture to pictureList and to the adapter in the same order, which
	 * keeps the two aligned for deletion.
	 */
	private void handleUploadResult(BaseBean<PictureUploadBean> baseBean){
			PictureUploadBean picture=baseBean.getResult();
			pictureList.add(picture);
			pictureAdapter.addPicture(picture);
	}

	@Override
	protected void handleResponse(int code, BaseBean baseBean) {
		switch (code){
			case 101:
				handleUploadResult(baseBean);
				break;
			case 568:
				bindShopInfo(baseBean);
				break;
			case 569:
				// On a successful submit, shows the server message and posts a navigation event
				// aimed at MineFragment.
				newTipBuilder(baseBean.getMsg());
				EventBus.getDefault().post(new NavTarget(MineFragment.class));
				break;
			case 576:
				handleLogoUploaded( baseBean);
				break;
		}
	}
	@Override
	public void onDismissed() {
		// Opened from the Mine screen, the activity simply closes. Otherwise it opens the mall
		// home page only when wap_domain is non-empty and posts IntHolder(1) in either case.
		if(fromMineFragment){
			finish();
		}else{
			String wap_domain = mallIntroducedBean.getWap_domain();
			if(wap_domain!=null&&!"".equals(wap_domain)){
				CMallHomeActivity.start(this,wap_domain,mallIntroducedBean.getMall_name(),1);
				finish();
			}
			EventBus.getDefault().post(new IntHolder(1));
		}
	}
	private void handleLogoUploaded(BaseBean<PictureUploadBean> response) {
		PictureUploadBean logo = response.getResult();
		// Shows the new logo at the 480 thumbnail size and keeps its path for submit.
		ImageLoader.getInstance(this).displayImage(logo.getUrl()+ApiEndpoints.thumb480Suffix, logoIv);
		this.logoPath=logo.getPath();
	}
	private void bindShopInfo(BaseBean<MallIntroducedBean> baseBean) {
		mallIntroducedBean = baseBean.getResult();
		List<PictureUploadBean> store_logo = mallIntroducedBean.getStore_logo();
		// Only the first logo entry is used, and a null or empty list leaves logoPath unchanged.
		if(store_logo!=null&&store_logo.size()!=0){
			ImageLoader.getInstance(this).displayImage(store_logo.get(0).getUrl() + ApiEndpoints.thumb480Suffix, logoIv);
			this.logoPath=store_logo.get(0).getPath();
		}
		phoneEdt.setText(mallIntroducedBean.getStore_tel());
		startTimeEdt.setText(mallIntroducedBean.getStore_business_start_time());
		endTimeEdt.setText(mallIntroducedBean.getStore_business_end_time());
		locationDescTv.setText(mallIntroducedBean.getStore_address());
		businessScopeEdt.setText(mallIntroducedBean.getStore_business());
		shopIntroducedEdt.setText(mallIntroducedBean.getStore_synopsis());
		String coordinateText = mallIntroducedBean.getCoordinates();
		if(!TextUtils.isEmpty(coordinateText)){
			// For example, "[120.1,30.2]" becomes "120.1,30.2", which splits into longitude 120.1
			// and latitude 30.2. The "已定位" label is set whenever the text is non-empty.
			coordinateText=coordinateText.replace("[","").replace("]","");
			String [] parts= coordinateText.split(",");
			if(parts.length>=2){
				longitude=Double.valueOf(parts[0]);
				latitude=Double.valueOf(parts[1]);
			}
			locationTv.setText("已定位");
			locationTv.setTextColor(Color.parseColor("#8AC642"));
		}
		// The list and the grid are both filled from the saved pictures, so their indexes match
		// for deletion.
		pictureList.addAll(mallIntroducedBean.getStore_imgs());
		pictureAdapter.setItems(mallIntroducedBean.getStore_imgs());
	}


	@Override
	public void onImageClick(List<String> paths, int position, FullImageInfo fullImageInfo) {
		InformationPhotoActivity.start(this, paths, position, fullImageInfo);
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or one without data is ignored.
		if (resultCode != Activity.RESULT_CANCELED && data != null) {
			if(requestCode==5551){
				selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
				for(int i=0;i<selectedImages.size();i++){
					// Each picked path is decoded, saved to a file and posted to the handler,
					// which issues one upload per image.
					File file=BitmapUtils.saveBitmapToFile(BitmapFactory.decodeFile(selectedImages.get(i)));
					LogUtils.log(file.getName());
					Message msg = new Message();
					msg.obj=file;
					handler.sendMessage(msg);
				}
			}else if(requestCode==logoRequestCode){
				selectedImages = (ArrayList<String>) data.getSerializableExtra("intent_img_list_select");
				// Only the first selected image becomes the logo.
				File file=BitmapUtils.saveBitmapToFile(BitmapFactory.decodeFile(selectedImages.get(0)));
				requestData(576, file);
			}
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			File file=(File)msg.obj;
			requestData(101,file);
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.submit_tv:
				submit();
				break;
			case R.id.logo_iv:
				openPhotoPicker(logoRequestCode);
				break;
			case R.id.location_tv:
				MapAddressActivity.start(this);
				break;
			case R.id.start_time_edt:
				// The field id is stored before the shared picker is shown so the selected time
				// goes to the right view.
				timeViewId=v.getId();
				pickerView.show();
				break;
			case R.id.end_time_edt:
				timeViewId=v.getId();
				pickerView.show();
				break;
				default:
					break;
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onAddressEvent(TipInfo tipInfo) {
		if(tipInfo!=null) {
			// Takes longitude and latitude from the tip's point and marks the location as set.
			LatLonPoint lp = tipInfo.getTip().getPoint();
			longitude=lp.getLongitude();
			latitude=lp.getLatitude();
			locationTv.setText("已定位");
			locationTv.setTextColor(Color.parseColor("#8AC642"));
		}
	}
	/**
	 * Checks the fields in a fixed order and shows a toast for the first empty one, then stops.
	 * The request is sent only when every check passes.
	 */
	private void submit(){
		phone=phoneEdt.getText().toString();
		startTime=startTimeEdt.getText().toString();
		endTime=endTimeEdt.getText().toString();
		businessScope=businessScopeEdt.getText().toString();
		shopIntroduced=shopIntroducedEdt.getText().toString();
		coordinates="["+longitude+","+latitude+"]";
		LogUtils.log(coordinates);
		remark="";
		if(logoPath==null|| "".equals(logoPath)){
			Toast.makeText(this,"请上传店铺logo",Toast.LENGTH_SHORT).show();
		}else if(phone==null|| "".equals(phone)){
			Toast.makeText(this,"请填写商家电话",Toast.LENGTH_SHORT).show();
		}else if(startTime==null|| "".equals(startTime)){
			Toast.makeText(this,"请选择开始营业时间",Toast.LENGTH_SHORT).show();
		}
		else if(endTime==null|| "".equals(endTime)){
			Toast.makeText(this,"请选择结束营业时间",Toast.LENGTH_SHORT).show();
		}
		else if(businessScope==null|| "".equals(businessScope)){
			Toast.makeText(this,"请填写营业范围",Toast.LENGTH_SHORT).show();
		} else if(shopIntroduced==null|| "".equals(shopIntroduced)){
			Toast.makeText(this,"请填写店铺简介",Toast.LENGTH_SHORT).show();
		} else if(pictureList==null||pictureList.size()==0){
			Toast.makeText(this,"请上传图片",Toast.LENGTH_SHORT).show();
		}
		else if(coordinates==null||"[0.0,0.0]".equals(coordinates)||0.0==longitude||0.0==latitude){
			Toast.makeText(this,"请先获取当前定位",Toast.LENGTH_SHORT).show();
		}else{
			// Sends the form values in this argument order along with the uploaded picture list.
			requestData(569,logoPath, shopId, shopIntroduced, businessScope, startTime, phone, endTime, pictureList, coordinates);
		}
	}
	/**
	 * 时间选择回调
	 */
	@Override
	public void onTimeSelect(Date date, View v) {
		//选中事件回调
		String pickTime=new SimpleDateFormat("HH:mm").format(date);
		// The time is formatted as HH:mm, for example 09:30. Any id other than the start field
		// writes to the end field.
		if(timeViewId==R.id.start_time_edt){
				startTimeEdt.setText(pickTime);
		}else{
				endTimeEdt.setText(pickTime);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the EventBus registration made in onCreate.
		EventBus.getDefault().unregister(this);
	}
}
