/*
 * Hosts the main tabbed screen, swapping the fragments from TabProvider in response to BottomBar
 * selections and EventBus events; showFragment keeps every added fragment and only hides or shows
 * them. onCreate registers for events, restores stored IM credentials and logs into ImManager,
 * binds views, shows the first tab, installs UpdateController and decides from stored update prefs
 * whether to start UpdateService. After the bottom bar's first layout it measures anchor points
 * for a GuidePopup and, on first launch, reports device data with request 148 and clears stored
 * login data. The camera scanner is gated by EasyPermissions with request code 100, and leaving
 * the app takes two back presses within one second.
 */
package com.melvira.dealer.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.LoginBean;
import com.melvira.dealer.bean.UpdateBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.UpdateController;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.fragment.MallFragment;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.listener.OnSelectionListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.model.BoolHolder;
import com.melvira.dealer.model.NameHolder;
import com.melvira.dealer.model.ShowInformationEvent;
import com.melvira.dealer.model.UserInfoRefreshEvent;
import com.melvira.dealer.tab.TabProvider;
import com.melvira.dealer.update.UpdateService;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.RegionManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.BottomBar;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.view.popup.GuidePopup;
import com.melvira.dealer.view.popup.ReleasePopup;
import com.melvira.dealer.view.popup.UploadProgressDialog;
import com.melvira.dealer.zxing.activity.CaptureActivity;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.enity.KillServiceEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MainActivity extends BaseActivity implements View.OnClickListener,
        OnSelectionListener, EasyPermissions.PermissionCallbacks {

    /**
     * Tab strip whose item selections arrive in onSelected; it is also the anchor for the guide
     * and release popups.
     */
    private BottomBar bottomBar;

    /**
     * Fragment currently shown; null until the first showFragment call, which adds rather than
     * swaps.
     */
    private BaseFragment currentFragment;

    private ImageView informationIcon;

    private ImageView carIcon;

    /**
     * Tab fragments in BottomBar order: index 0 for frag_home_ll through index 4 for frag_mine_ll,
     * as mapped in onSelected.
     */
    private ArrayList<BaseFragment> fragments;

    /**
     * Progress dialog built once in initViews; its key listener swallows the back key so the user
     * cannot close it.
     */
    private UploadProgressDialog.UploadProgressBuilder uploadProgressDialog;

    /**
     * Set once the app-settings dialog has been shown, so a later permanent denial skips it and
     * goes straight to the permission check.
     */
    private boolean permissionSettingsShown = false;
    /**
     * Passed to EasyPermissions together with request code 100; the outcome comes back through
     * onPermissionsGranted and onPermissionsDenied below.
     */
    String[] cameraPermissions = {"android.permission.CAMERA"};
    private final int cameraRequestCode = 100;


    /**
     * Screen positions as {x, y}, filled in place by getLocationOnScreen in the layout listener
     * and passed to GuidePopup.
     */
    private int[] homeLocation = new int[2];
    private int[] mallLocation = new int[2];
    private int[] infoLocation = new int[2];
    private int[] carLocation = new int[2];
    private int[] mineLocation = new int[2];
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet, so the first press
     * always shows the toast.
     */
    private long lastBackPressTime = 0l;
    /**
     * Set by the BoolHolder event and consumed once in onResume to jump to the first tab.
     */
    boolean needToMall = false;

    /**
     * IM login data parsed from the stored JSON in loadUserInfo, together with the stored account
     * and token.
     */
    private LoginBean.ImInfoBean imInfoBean;
    private String userAccount;
    private String userToken;

    /**
     * Opens the screen with no extras, so onNewIntent does not switch tabs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes is_to_mall so that, when this activity receives the intent through onNewIntent, it
     * clicks the frag_home_ll tab.
     */
    public static void startWithMallTab(Context context, boolean isToMall) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("is_to_mall", isToMall);
        context.startActivity(intent);
    }

    /**
     * Created only inside the first global-layout callback, so resetOnFirstLaunch must run after
     * it is set.
     */
    private GuidePopup guideView;

    @Override
    protected void handleResponse(int requestCode, BaseBean response) {
        // Request 148, sent by uploadDeviceInfo, is only logged; other request codes are ignored
        // here.
        switch (requestCode) {
            case 148:
                LogUtils.log(response.getMsg());
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Clicking the tab view, rather than calling showFragment, keeps the BottomBar highlight
        // and onSelected in step.
        if (intent.getBooleanExtra("is_to_mall", false)) {
            findViewById(R.id.frag_home_ll).performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        // IM login runs before views exist, since it needs only prefs; initFragments must follow
        // initViews because the layout listener reads fragments.get(0).
        loadUserInfo();
        initViews();
        initFragments();
        initPresenter();
        RegionManager.getInstance();
        checkUpdate();
    }

    /**
     * Runs from the bottom bar's first layout pass, after guideView is built; the loginFirst1 flag
     * defaults to true and is then stored as false, so this block runs on one launch only.
     */
    private void resetOnFirstLaunch() {
        // 首次登录时上报设备信息并清除旧的登录数据
        if (prefs.getBoolean(PrefKeys.loginFirst1, true)) {
            reportDevice();
            prefs.remove(PrefKeys.token);
            prefs.remove(PrefKeys.imInfo);
            prefs.remove(PrefKeys.imId);
            prefs.putBoolean(PrefKeys.loginFirst1, false);
            // The guide is anchored to the bottom bar and uses the offsets measured just before
            // this call.
            guideView.show(bottomBar);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is shown directly and then the tab is clicked so the bar matches; clearing
        // the flag stops the jump from repeating on every resume.
        if (needToMall) {
            showFragment(fragments.get(0));
            findViewById(R.id.frag_home_ll).performClick();
            needToMall = false;
        }
    }

    /**
     * Chooses between a daily update check and handling a pending forced update, driven by the
     * forceUpdate, updateTime, currentVersion and apkPath prefs.
     */
    private void checkUpdate() {
        // 获取app更新状态
        String forceUpdate = prefs.getString(PrefKeys.forceUpdate);
        if (forceUpdate == null || "".equals(forceUpdate) ||
                !forceUpdate.equals(UpdateBean.FORCE)) {
            String time = prefs.getString(PrefKeys.updateTime);
            // Only the day of the month is stored and compared: a check stored as "14" runs again
            // on a launch dated "15", and a second launch on the 15th skips it.
            String today = DateUtils.format(System.currentTimeMillis() + "", "dd");
            if (!time.equals(today)) {
                // 每日首次启动程序，检查更新，同时用户不处于重新更新状态
                UpdateService.start(this, false);
            }
            // Written on every non-forced launch, so the check runs once per day number.
            prefs.putString(PrefKeys.updateTime, today);
        } else {
            String version = prefs.getString(PrefKeys.currentVersion);
            // A non-empty stored version that differs from the installed version name clears the
            // forced flags and deletes the downloaded file instead of starting the service; a
            // match, or an empty stored value, starts the service again.
            if (!"".equals(version) && !version.equals(AppVersionUtils.getVersionName(this))) {
                // 当前更新版本和已安装版本不一致，则删除本地文件
                prefs.remove(PrefKeys.forceUpdate);
                prefs.remove(PrefKeys.newVersionApk);
                String path = prefs.getString(PrefKeys.apkPath);
                if (!"".equals(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            } else {
                UpdateService.start(this, false);
            }
        }
    }

    private void reportDevice() {
        uploadDeviceInfo();
    }

    /**
     * Sends request 148 with the push device id, the telephony device id, and the screen height
     * and width as strings, in that order.
     */
    private void uploadDeviceInfo() {
        // 从阿里云推送获取deviceId
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        // 获取设备ID（IMEI）
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        int screenHeight = ScreenUtils.getScreenHeight(this);
        int screenWidth = ScreenUtils.getScreenWidth(this);

        requestData(148, deviceId, imei, screenHeight + "", screenWidth + "");
    }

    @Override
    protected void onSessionInvalid() {
        // A session the base class reports as invalid triggers the same device upload as the first
        // launch.
        uploadDeviceInfo();
    }

    private void initFragments() {
        fragments = TabProvider.getTabs();
        showFragment(fragments.get(0));
    }

    /**
     * Only one transaction is committed per switch: the current fragment is hidden and the target
     * is added the first time, then just shown later, so fragment state survives tab changes.
     * Selecting the current fragment does nothing.
     */
    private void showFragment(BaseFragment baseFragment) {
        if (currentFragment == null) {
            currentFragment = baseFragment;
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frame_layout, currentFragment).commit();
        } else {
            if (baseFragment != currentFragment) {
                if (!baseFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(currentFragment)
                            .add(R.id.frame_layout, baseFragment).commit();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .hide(currentFragment).show(baseFragment).commit();
                }
                currentFragment = baseFragment;
            }
        }
    }

    /**
     * Built once in initViews with the support fragment manager and shown above the bottom bar by
     * onReleaseClick.
     */
    private ReleasePopup releasePopup;

    private void initViews() {
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);
        bottomBar.setIBottomBarItemChangeListener(this);
        informationIcon = (ImageView) findViewById(R.id.frag_information_iv);
        carIcon = (ImageView) findViewById(R.id.frag_car_iv);
        releasePopup = new ReleasePopup(this, getSupportFragmentManager());

        uploadProgressDialog = new UploadProgressDialog.UploadProgressBuilder(this);

        // Returning true for KEYCODE_BACK consumes the key, so the dialog cannot be dismissed by
        // back while it is open; other keys pass through.
        uploadProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        // Screen positions are only valid after layout, so the measurement waits for the first
        // global layout and then removes the listener, making it run once.
        bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                MallFragment home = (MallFragment) fragments.get(0);
                // The first tab's camera button is measured here, so that fragment's view must
                // exist by the time the bottom bar is laid out.
                View view = home.getCameraButton();
                view.getLocationOnScreen(homeLocation);
                carIcon.getLocationOnScreen(carLocation);
                informationIcon.getLocationOnScreen(infoLocation);
                // The offsets go to GuidePopup in a fixed order: home, mall, car, mine, info.
                List<GuidePopup.GuideOffset> offsets = new ArrayList<>();
                offsets.add(new GuidePopup.GuideOffset(homeLocation[0], homeLocation[1]));
                offsets.add(new GuidePopup.GuideOffset(mallLocation[0], mallLocation[1]));
                offsets.add(new GuidePopup.GuideOffset(carLocation[0], carLocation[1]));
                offsets.add(new GuidePopup.GuideOffset(mineLocation[0], mineLocation[1]));
                offsets.add(new GuidePopup.GuideOffset(infoLocation[0], infoLocation[1]));
                guideView = new GuidePopup(MainActivity.this, offsets);

                resetOnFirstLaunch();
                bottomBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void initPresenter() {
        presenter = new UpdateController(this);
        presenter.setListener(this);
    }

    @Override
    public void onSelected(int tabIndex) {
        // The value is the id of the tapped tab view, not a list index; each id maps to one of
        // fragments 0 to 4, and unknown ids change nothing.
        switch (tabIndex) {
            case R.id.frag_home_ll:
                showFragment(fragments.get(0));
                break;
            case R.id.frag_category_ll:
                showFragment(fragments.get(1));
                break;
            case R.id.frag_information_ll:
                showFragment(fragments.get(2));
                break;
            case R.id.frag_car_ll:
                showFragment(fragments.get(3));
                break;
            case R.id.frag_mine_ll:
                showFragment(fragments.get(4));
                break;
        }
        // The flag passed is false only for the mine tab and true for every other id.
        setMeizuStatusBar(MainActivity.this, tabIndex != R.id.frag_mine_ll);
    }

    @Override
    public void onCategoryReselected() {
        SearchActivity.start(this);
    }

    /**
     * With no stored token, a confirm popup offers login through navigateToLogin with MineFragment
     * as the target; otherwise the release popup opens over the bottom bar.
     */
    @Override
    public void onReleaseClick() {
        String token = prefs.getString(PrefKeys.token);
        if (token == null || "".equals(token)) {
            ConfirmTipPopup.ConfirmTipBuilder builder = new ConfirmTipPopup.ConfirmTipBuilder(this);
            builder.setMessage("请先登录")
                    .setConfirmListener(new SimpleCallback() {
                        @Override
                        public void onConfirm() {
                            navigateToLogin(MineFragment.class);
                        }
                    })
                    .show();
        } else {
            releasePopup.show(bottomBar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_scanner_iv:
                // Granted camera access opens the scanner at once; otherwise EasyPermissions asks
                // with the rationale string, and the outcome returns through onPermissionsGranted
                // or onPermissionsDenied.
                if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
                    startCaptureActivity();
                } else {
                    EasyPermissions.requestPermissions(MainActivity.this, getString(R.string.permission_camera_need), cameraRequestCode, cameraPermissions);
                }
                break;
            case R.id.home_message_iv:
                onMessageClick();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Exit logic runs only when the video player does not handle the press itself.
        if (!JZVideoPlayer.backPress()) {
            // 两次按返回键退出
            long nowTime = System.currentTimeMillis();
            // Example: a press at t=5000 ms after a previous one at 3000 ms only shows the toast;
            // a second press at 5600 ms is 600 ms later, so the process exits.
            if (nowTime - lastBackPressTime > 1000) {
                lastBackPressTime = nowTime;
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            } else {
                System.exit(0);
                super.onBackPressed();
            }
        }
    }

    private void onMessageClick() {
    }

    /**
     * Runs at creation and again on UserInfoRefreshEvent; IM login happens only when the stored
     * JSON parses and getApk is non-empty.
     */
    private void loadUserInfo() {
        String imInfo = prefs.getString(PrefKeys.imInfo);
        imInfoBean = JsonUtils.fromJson(imInfo, LoginBean.ImInfoBean.class);
        userAccount = prefs.getString(PrefKeys.username);
        userToken = prefs.getString(PrefKeys.token);
        if (imInfoBean != null && !"".equals(imInfoBean.getApk())) {
            loginImService(imInfoBean);
        }
    }

    /**
     * The raw stored JSON is passed along with the account and token before login is called with
     * the id and user signature.
     */
    private void loginImService(LoginBean.ImInfoBean imInfo) {
        String userInfo = prefs.getString(PrefKeys.imInfo);
        ImManager.getInstance().setUserInfo(userAccount, userToken, userInfo);
        String userSig = imInfo.getUserSig();
        ImManager.getInstance().login(imInfo.getId(), userSig);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void toMall(BoolHolder event) {
        needToMall = event.isEnabled();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoRefresh(UserInfoRefreshEvent event) {
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoInfoFragment(ShowInformationEvent event) {
        // Clicking the information tab view routes through onSelected, which shows fragment 2 and
        // updates the bar.
        InformationFragment informationFragment = (InformationFragment) fragments.get(2);
        if (informationFragment == null) {
            showFragment(fragments.get(2));
        }
        findViewById(R.id.frag_information_ll).performClick();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void gotoInfoTabFragment(NameHolder tabName) {
        InformationFragment informationFragment = (InformationFragment) fragments.get(2);
        if (informationFragment == null) {
            showFragment(fragments.get(2));
        }
        // The tab inside the information fragment is selected before that fragment is brought
        // forward by the tab click.
        informationFragment.selectTab(tabName.getName());
        findViewById(R.id.frag_information_ll).performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // KillServiceEvent is posted while this activity is still registered, then the activity
        // unregisters from the default bus.
        EventBus.getDefault().post(new KillServiceEvent());
        EventBus.getDefault().removeStickyEvent(this);
        EventBus.getDefault().unregister(this);
    }

    private void startCaptureActivity() {
        startActivity(new Intent(this, CaptureActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions handles the request result.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        startCaptureActivity();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only the first permanent denial shows the settings dialog; other cases open the scanner
        // only when camera is granted.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            if (!permissionSettingsShown) {
                showPermissionSettingsDialog();
                return;
            }
        }
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            startCaptureActivity();
        }
    }

    /**
     * The dialog title and rationale come from string resources; the flag is set right after
     * showing it.
     */
    private void showPermissionSettingsDialog() {
        AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(MainActivity.this, getString(R.string.permission_camera));
        builder.setTitle(getString(R.string.tip)).build().show();
        permissionSettingsShown = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            startCaptureActivity();
        }
    }

    /**
     * Forwards the flag to BottomBar.refreshHomeTitle; nothing else in this class changes.
     */
    public void setBottomBarEnabled(boolean enabled) {
        bottomBar.refreshHomeTitle(enabled);
    }
}
