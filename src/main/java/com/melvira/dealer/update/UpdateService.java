/*
 * Runs a version check and, when a newer build is offered, a download and install, as a started
 * service with no binding. start passes the showTip flag. onStartCommand sends the check through
 * UpdateController, and the answer arrives in onResponse, then passes on to onChecked,
 * showUpdateDialog and startDownload. The transfer runs on an OkHttp worker thread, with save
 * reporting progress, and onDownloadFinished hands the file back to the main thread and installs
 * it. The checking and downloading flags keep requests and downloads from overlapping, and the
 * preferences newVersionApk and apkPath let a file fetched earlier for the same version be
 * installed again without a new download.
 */
package com.melvira.dealer.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.ActivityCollector;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.UpdateBean;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.controller.UpdateController;
import com.melvira.dealer.listener.OnResponseListener;
import com.melvira.dealer.utils.AppVersionUtils;
import com.melvira.dealer.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新: asks the server for the newest version (request 0x93, checkUpgradeUrl), offers it on
 * the screen in front, downloads the apk into the dealer folder with a progress notification and
 * opens the installer.
 * While a forced update is pending, PrefKeys.forceUpdate holds UpdateBean.FORCE and
 * PrefKeys.currentVersion the version that was installed when it was offered; MainActivity reads
 * both on every start.
 */
public class UpdateService extends Service implements OnResponseListener {

    /**
     * Key of the boolean extra that start writes and onStartCommand reads; a missing extra counts
     * as false.
     */
    private static final String EXTRA_SHOW_TIP = "show_tip";
    private static final String CHANNEL_ID = "update";
    /**
     * One id serves every progress notification, so each notify replaces the previous one and
     * onDownloadFinished removes it by the same id.
     */
    private static final int NOTIFICATION_ID = 0x93;

    /**
     * OkHttp calls back on a worker thread, so onDownloadFinished posts here to run the
     * downloading flag, preferences, toasts and install on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpUtils prefs;
    private UpdateController controller;
    /**
     * A check started by the user says so when there is nothing new or the check fails.
     */
    private boolean showTip;
    /**
     * True from dispatch until onResponse, so a second start during a check sends no second
     * request.
     */
    private boolean checking;
    /**
     * Set in startDownload and cleared only in onDownloadFinished. While it is true, new starts
     * only show a toast and startDownload returns at once.
     */
    private boolean downloading;

    /**
     * showTip is false for the silent check at start and true when the user asks.
     */
    public static void start(Context context, boolean showTip) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra(EXTRA_SHOW_TIP, showTip);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = SpUtils.getInstance(PrefKeys.spFileName);
        // Created in onCreate, before any onStartCommand, because onStartCommand dispatches
        // through the controller straight away.
        controller = new UpdateController(this);
        controller.setListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent counts as a silent check.
        boolean tip = intent != null && intent.getBooleanExtra(EXTRA_SHOW_TIP, false);
        // A running check keeps its own showTip. If the user asks during the silent start-up
        // check, tip is true but checking blocks the branch, so that request gets no up-to-date or
        // error toast.
        if (downloading) {
            if (tip) {
                toast("正在下载新版本");
            }
        } else if (!checking) {
            showTip = tip;
            checking = true;
            controller.dispatch(0x93);
        }
        // If the process is killed, the system does not restart the service, and the next check
        // comes only from another start call.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onResponse(int what, BaseBean baseBean) {
        // Cleared before branching, so a start that arrives after this answer can check again.
        checking = false;
        // Only a SUCCESS answer to request 0x93 goes on. Any other what, a null bean or another
        // status ends the service, showing the bean's message if it has one and a timeout text
        // otherwise. The result is cast to UpdateBean, so any other result type throws
        // ClassCastException.
        if (what == 0x93 && baseBean != null && baseBean.getStatus() == BaseBean.SUCCESS) {
            onChecked((UpdateBean) baseBean.getResult());
        } else {
            if (showTip) {
                toast(baseBean != null && baseBean.getMsg() != null ? baseBean.getMsg() : "网络连接超时");
            }
            stopSelf();
        }
    }

    private void onChecked(UpdateBean bean) {
        // Only an update value of exactly "1" counts as an offer; a null bean or any other value,
        // null included, ends here.
        if (bean == null || !"1".equals(bean.getUpdate())) {
            // Nothing newer: a forced update recorded earlier no longer holds.
            prefs.remove(PrefKeys.forceUpdate);
            // Only the recorded version is dropped; apkPath and the file it points to stay in
            // place.
            prefs.remove(PrefKeys.newVersionApk);
            if (showTip) {
                toast("已是最新版本");
            }
            stopSelf();
            return;
        }
        // A non-forced offer does not remove a forceUpdate value stored by an earlier check.
        boolean force = UpdateBean.FORCE.equals(bean.getForce());
        if (force) {
            prefs.putString(PrefKeys.forceUpdate, UpdateBean.FORCE);
            prefs.putString(PrefKeys.currentVersion, AppVersionUtils.getVersionName(this));
        }
        // Example: the recorded version is 2.0.1 and the offer is 2.0.2, so deleteApk removes the
        // file at apkPath and clears that key, and startDownload cannot reuse it. With the same
        // version, both stay.
        if (!prefs.getString(PrefKeys.newVersionApk).equals(bean.getVersion())) {
            // A file downloaded for an older offer is not installed any more.
            deleteApk();
        }
        // Stored before the dialog, so the next check of the same version keeps the downloaded
        // file.
        prefs.putString(PrefKeys.newVersionApk, bean.getVersion());
        showUpdateDialog(bean, force);
    }

    private void showUpdateDialog(final UpdateBean bean, boolean force) {
        Activity activity = topActivity();
        // With no screen to ask on, a forced update downloads at once and an optional one is
        // dropped until the next check.
        if (activity == null) {
            if (force) {
                startDownload(bean);
            } else {
                stopSelf();
            }
            return;
        }
        // Example: empty content and a size of 12M give the default prompt, a blank line, then the
        // size line; a null or empty size adds nothing.
        String message = bean.getContent() == null || "".equals(bean.getContent())
                ? "新版本已发布，是否立即更新？" : bean.getContent();
        if (bean.getSize() != null && !"".equals(bean.getSize())) {
            message += "\n\n大小：" + bean.getSize();
        }
        // When forced, the dialog cannot be cancelled and has only the positive button, so the
        // download is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 V" + bean.getVersion())
                .setMessage(message)
                .setCancelable(!force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(bean);
                    }
                });
        // For an optional update, both the negative button and a cancel end the service; without
        // these listeners it would keep running after the dialog closes.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    stopSelf();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    stopSelf();
                }
            });
        }
        builder.show();
    }

    private Activity topActivity() {
        // Scans from the last entry back and returns the first activity that is not finishing;
        // returns null when the list is empty or every entry is finishing.
        List<Activity> activities = ActivityCollector.getInstance();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    private File apkFile(String version) {
        // The same version always gives the same path, for example 2.1.0 maps to
        // dealer/apk/dealer_2.1.0.apk under external storage, and startDownload compares this path
        // with apkPath.
        File dir = new File(Environment.getExternalStorageDirectory(), "dealer/apk");
        return new File(dir, "dealer_" + version + ".apk");
    }

    private void deleteApk() {
        String path = prefs.getString(PrefKeys.apkPath);
        // An empty path means no file is recorded. The key is cleared even when the file is
        // already gone.
        if (!"".equals(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            prefs.remove(PrefKeys.apkPath);
        }
    }

    private void startDownload(UpdateBean bean) {
        // A second tap on the dialog button returns here while the first download is still
        // running.
        if (downloading) {
            return;
        }
        String path = prefs.getString(PrefKeys.apkPath);
        // A file is reused only when the recorded path exists and equals the path for the offered
        // version, and it is then installed with no network call.
        if (!"".equals(path) && new File(path).exists() && path.equals(apkFile(bean.getVersion()).getAbsolutePath())) {
            install(new File(path));
            stopSelf();
            return;
        }
        String url = bean.getUrl();
        if (url == null || "".equals(url)) {
            toast("下载地址无效");
            stopSelf();
            return;
        }
        final File target = apkFile(bean.getVersion());
        File dir = target.getParentFile();
        // Stops when the folder is missing and cannot be created, before downloading is set.
        if (!dir.exists() && !dir.mkdirs()) {
            toast("存储空间不可用");
            stopSelf();
            return;
        }
        // Set before enqueue, so starts that arrive during the transfer are turned away.
        downloading = true;
        toast("开始下载新版本");
        notifyProgress(0);
        Request request = new Request.Builder().url(url).build();
        // A new client is made for each download, and both callbacks run on an OkHttp worker
        // thread, not the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onDownloadFinished(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File result = null;
                try {
                    // A non-2xx answer leaves result null, so it is reported as a failure. An
                    // IOException while writing deletes the partial file, and the response is
                    // closed in both cases.
                    if (response.isSuccessful()) {
                        save(response.body(), target);
                        result = target;
                    }
                } catch (IOException e) {
                    target.delete();
                } finally {
                    response.close();
                }
                // Reached after the try on both the success path and the IOException path, just as
                // onFailure reaches onDownloadFinished.
                onDownloadFinished(result);
            }
        });
    }

    /**
     * Runs on the download thread; the notification follows every whole percent.
     */
    private void save(ResponseBody body, File target) throws IOException {
        // contentLength is -1 when the size is unknown; then total > 0 fails, no percent is
        // computed and the notification stays at 0%.
        long total = body.contentLength();
        InputStream in = body.byteStream();
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            int shown = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (total > 0) {
                    // done is a long, so done*100 does not overflow as an int would past about 21
                    // MB. Example: 1,234,567 of 5,000,000 bytes gives 123,456,700 / 5,000,000,
                    // which is 24.
                    int percent = (int) (done * 100 / total);
                    // Notifies only when the whole percent changes, so about 100 updates at most
                    // reach the notification manager rather than one for each 8 KB read.
                    if (percent != shown) {
                        shown = percent;
                        notifyProgress(percent);
                    }
                }
            }
        } finally {
            // Both streams close even when a read or write throws, and the exception then reaches
            // onResponse, which deletes the file.
            out.close();
            in.close();
        }
    }

    private void onDownloadFinished(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cleared on the main thread, the same thread that reads it in onStartCommand and
                // startDownload.
                downloading = false;
                NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(NOTIFICATION_ID);
                if (file == null) {
                    toast("下载失败，请稍后重试");
                } else {
                    // apkPath is written only after a complete download, so a failed transfer is
                    // never recorded for reuse.
                    prefs.putString(PrefKeys.apkPath, file.getAbsolutePath());
                    install(file);
                }
                // Ends the service once the installer has been started or the failure has been
                // shown.
                stopSelf();
            }
        });
    }

    private void notifyProgress(int percent) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Android 8 and later need the channel before notify, and creating it again with the same
        // id each time does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the notification cannot be swiped away during the download, and alert-once,
        // so each percent update does not sound or vibrate again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.new_logo)
                .setContentTitle("正在下载新版本")
                .setContentText(percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // Needed to start an activity from a service context, which has no task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("无法打开安装程序");
        }
    }

    private void toast(String msg) {
        // Uses the application context, so the toast does not depend on the service still running.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // Detaches the service from the controller before it is destroyed.
        controller.setListener(null);
        super.onDestroy();
    }
}
