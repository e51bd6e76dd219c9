package com.melvira.dealer.activity.qiugou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.view.QiugougEditView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The purchase-request list, and publishing a request from its form. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QiugouTest {

    private static ShopState.User logIn() {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            ShopState.User user = state.user("13800000000");
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(user));
            return user;
        }
    }

    /** The texts shown by the list's rows. */
    private static List<String> shownRows(final QiugouActivity list, final int rows) throws Exception {
        final RecyclerView rv = (RecyclerView) list.findViewById(R.id.buy_rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() >= rows && rv.getChildCount() > 0;
            }
        });
        Screens.settle();
        // the user scrolls down through every row
        List<String> shown = new ArrayList<>();
        for (int row = 0; row < rv.getAdapter().getItemCount(); row++) {
            rv.scrollToPosition(row);
            Screens.settle();
            for (int i = 0; i < rv.getChildCount(); i++) shown.addAll(Screens.visibleTexts(rv.getChildAt(i)));
        }
        return shown;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String galleryPicture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        File file = new File(RuntimeEnvironment.application.getCacheDir(), "qiugou.png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getAbsolutePath();
    }

    @Test
    public void theListShowsTheOpenRequests() throws Exception {
        logIn();
        QiugouActivity list = Robolectric.buildActivity(QiugouActivity.class).setup().get();
        List<String> shown = shownRows(list, 2);
        assertTrue(shown.toString(), shown.contains("求购水晶吊灯配件"));
        assertTrue(shown.toString(), shown.contains("求购现代简约吊灯"));
        assertTrue(shown.toString(), shown.contains("35元"));
    }

    @Test
    public void aPublishedRequestIsStoredAndShownInMyRequests() throws Exception {
        final ShopState state = ShopServer.shared().state();
        ShopState.User user = logIn();
        Intent mine = new Intent(RuntimeEnvironment.application, QiugouActivity.class).putExtra("is_me", true);
        QiugouActivity list = Robolectric.buildActivity(QiugouActivity.class, mine).setup().get();
        Screens.waitForCall("/qiugou", 1);

        // 发布求购 opens the form
        list.findViewById(R.id.top_bar_view).findViewById(R.id.top_bar_right_tv).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(ReleaseQiugouActivity.class.getName(), started.getComponent().getClassName());
        ReleaseQiugouActivity form = Robolectric.buildActivity(ReleaseQiugouActivity.class, started).setup().get();
        Screens.waitForCall("/category/common", 1);

        ((QiugougEditView) form.findViewById(R.id.buy_name_edt)).setText("求购LED磁吸轨道灯");
        // the category picker: the first category and its first child
        form.findViewById(R.id.type_rl).performClick();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals("吊灯-水晶吊灯", ((TextView) form.findViewById(R.id.type_tv)).getText().toString());
        ((QiugougEditView) form.findViewById(R.id.buy_count_edt)).setText("30");
        ((QiugougEditView) form.findViewById(R.id.buy_price_edt)).setText("88");
        // the deadline: next year
        form.findViewById(R.id.buy_time_ll).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = firstWheel(picker);
        year.setValue(year.getValue() + 1);
        find(picker, "确定").performClick();
        String deadline = ((TextView) form.findViewById(R.id.buy_time_tv)).getText().toString();
        ((EditText) form.findViewById(R.id.buy_details_edt)).setText("24V 黑色 1米灯条");

        form.findViewById(R.id.buy_first_picture_upload_iv).performClick();
        ShadowActivity.IntentForResult photoPicker = shadowOf(form).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(galleryPicture());
        int uploads = Screens.calls("/upload");
        shadowOf(form).receiveResult(photoPicker.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_img_list_select", picked));
        Screens.waitForCall("/upload", uploads + 1);

        int lists = Screens.calls("/qiugou");
        form.findViewById(R.id.qiugou_release_btn).performClick();
        Screens.waitForCall("/qiugou/add", 1);

        ShopState.Qiugou q;
        synchronized (state) {
            q = state.qiugous.get(state.qiugous.size() - 1);
        }
        assertEquals(user.id, q.userId);
        assertEquals("求购LED磁吸轨道灯", q.title);
        assertEquals("30", q.num);
        assertEquals("88", q.price);
        assertEquals("1", q.cat1);
        assertEquals("11", q.cat2);
        assertEquals("24V 黑色 1米灯条", q.desc);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(q.closeDate * 1000)), deadline);
        assertEquals(1, q.imgs.size());
        assertTrue(state.uploads.containsKey(q.imgs.get(0)));

        // my requests reload and show it
        Screens.waitForCall("/qiugou", lists + 1);
        List<String> shown = shownRows(list, 1);
        assertTrue(shown.toString(), shown.contains("求购LED磁吸轨道灯"));
        assertTrue(shown.toString(), shown.contains("88元"));
    }
}
