/*
 * Drives the distributor screens end to end: the rows of DistributionManagerActivity, the
 * AddDistriActivity form for editing and for adding, and the sales figures in
 * DistriDetailsActivity. Each test seeds or inspects ShopState under its lock and opens screens
 * through the OpenScreens rule. It then polls with Screens.waitFor until the app's requests have
 * changed either the state or the views. Each started intent is taken from a Robolectric shadow
 * and the screen is opened by hand with it, so every test drives the navigation itself.
 */
package com.melvira.dealer.activity.distri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.OpenScreens;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's distributors against the server stand-in: the list, editing (freezing) one, its sales. */
@RunWith(AppTestRunner.class)
public class DistriTest {

    @Rule
    public final OpenScreens screens = new OpenScreens();

    /**
     * Counter for new distributor ids. It is static, so ids stay distinct across tests in one run:
     * the first call gives "901", the next "902".
     */
    private static int next = 1;

    private static ShopState state() {
        return ShopServer.shared().state();
    }

    /** A new normal distributor of the dealer's with a 20% mark-up. */
    private static ShopState.Distributor newDistributor() {
        // Building the distributor and adding it under the state's lock keeps the add from
        // overlapping other code that synchronizes on the same state.
        synchronized (state()) {
            ShopState.Distributor d = new ShopState.Distributor();
            d.id = "90" + (next++);
            d.sellerId = "1";
            // Builds an 11-digit account from the time in microseconds, taken modulo 10^8 and
            // padded to 8 digits. For example, nanoTime 123456789012345 gives 123456789012, then
            // 56789012, and so account 13956789012. Accounts therefore differ between calls and
            // runs.
            d.account = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
            // next has already been incremented at this point, so the name suffix is one more than
            // the id's last digits: id "901" gets the name suffix 2.
            d.username = "赵" + next;
            d.password = "123456";
            d.ratio = "20";
            d.province = "4";
            d.city = "403";
            d.area = "40303";
            d.address = "大良街道1号";
            // The banner URL is built from the state's base, the same base the server serves files
            // from.
            d.banner = state().base + "/files/img/750x360/2980b9/distri.png";
            d.title = "赵氏灯饰";
            state().distributors.add(d);
            return d;
        }
    }

    /** Opens the list and answers the row of this distributor once it shows. */
    private RecyclerView.ViewHolder openRow(final ShopState.Distributor d) throws Exception {
        DistributionManagerActivity screen = screens.open(DistributionManagerActivity.class, null);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv);
        // A one-element array lets the anonymous Callable hand the found index back, since it can
        // only capture final locals.
        final int[] row = {-1};
        // Polls until the adapter has loaded a row with this id. If the id appeared more than
        // once, the last matching index would be used.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                DistriAdapter adapter = (DistriAdapter) list.getAdapter();
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    if (adapter.getItem(i).getId().equals(d.id)) row[0] = i;
                }
                return row[0] >= 0;
            }
        });
        // Settling before the scroll lets the loaded rows lay out, and settling again after it
        // makes the holder at that position exist.
        Screens.settle();
        list.scrollToPosition(row[0]);
        Screens.settle();
        return list.findViewHolderForAdapterPosition(row[0]);
    }

    @Test
    public void aFrozenDistributorShowsFrozenWhenEditedAgain() throws Exception {
        Screens.logIn();
        final ShopState.Distributor d = newDistributor();
        RecyclerView.ViewHolder row = openRow(d);
        // The ratio of 20 set in newDistributor shows with a percent sign.
        assertEquals("20%", ((TextView) row.itemView.findViewById(R.id.ratio_tv)).getText().toString());
        row.itemView.findViewById(R.id.edt_tv).performClick();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddDistriActivity.class.getName(), next.getComponent().getClassName());

        // The form is opened by hand with the captured intent. It fills its fields asynchronously,
        // so the test waits until the name field holds the distributor's username.
        AddDistriActivity form = screens.open(AddDistriActivity.class, next);
        final EditText name = (EditText) form.findViewById(R.id.rename_edt);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.getText().toString().equals(d.username);
            }
        });
        // Area code 40303 from newDistributor is shown by its name, and the normal state is
        // preselected.
        assertEquals("顺德区", ((TextView) form.findViewById(R.id.select_area_tv)).getText().toString());
        assertTrue(form.findViewById(R.id.normal_tv).isSelected());
        ((EditText) form.findViewById(R.id.ratio_edt)).setText("25");
        // Freeze is picked and then saved. The save changes the same Distributor object held in
        // the state, so d itself is polled, under the lock, for flag "1".
        form.findViewById(R.id.freeze_tv).performClick();
        form.findViewById(R.id.save_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    return d.flag.equals("1");
                }
            }
        });
        // The new ratio is stored, and the area, which the form never touched, keeps its original
        // code.
        assertEquals("25", d.ratio);
        assertEquals("40303", d.area);

        // Reopening with the same intent loads the distributor again, so the frozen option must
        // now be selected and normal must not.
        AddDistriActivity again = screens.open(AddDistriActivity.class, next);
        final TextView frozen = (TextView) again.findViewById(R.id.freeze_tv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return frozen.isSelected();
            }
        });
        assertFalse(again.findViewById(R.id.normal_tv).isSelected());
    }

    @Test
    public void theDetailsShowTheSalesThroughTheDistributorAndItsCommission() throws Exception {
        Screens.logIn();
        ShopState.Distributor d = newDistributor();
        ShopState.MallOrder o = Screens.newMallOrder("1", "300", "0.00", "10501", 2);
        // Setting distributorId under the lock makes the new order one of this distributor's
        // sales, which the details screen totals.
        synchronized (state()) {
            o.distributorId = d.id;
        }
        RecyclerView.ViewHolder row = openRow(d);
        // In this row it is the delete_tv view that starts DistriDetailsActivity, as the assertion
        // below confirms.
        row.itemView.findViewById(R.id.delete_tv).performClick();
        Intent next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DistriDetailsActivity.class.getName(), next.getComponent().getClassName());

        DistriDetailsActivity screen = screens.open(DistriDetailsActivity.class, next);
        final TextView total = (TextView) screen.findViewById(R.id.total_sale_tv);
        // The test waits on the total, since every figure fills in only once the details have
        // loaded.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return total.getText().toString().equals("¥876.00");
            }
        });
        assertEquals(d.username, ((TextView) screen.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.today_order_tv)).getText().toString());
        assertEquals("¥876.00", ((TextView) screen.findViewById(R.id.today_sale_tv)).getText().toString());
        // 20% of 876.00, waiting until the order is done
        assertEquals("¥175.20", ((TextView) screen.findViewById(R.id.wait_settle_tv)).getText().toString());
        // While the only order's commission is still waiting to settle, the withdrawable amount is
        // expected to be zero.
        assertEquals("¥0.00", ((TextView) screen.findViewById(R.id.wait_extract_tv)).getText().toString());
    }

    @Test
    public void anAddedDistributorIsSavedWithItsPictureAndArea() throws Exception {
        Screens.logIn();
        // The stored province, city and area preselect the new distributor's area. The form shows
        // that area by name and later saves its three codes.
        SpUtils.getDefault().putString("province_id", "4");
        SpUtils.getDefault().putString("city_id", "403");
        SpUtils.getDefault().putString("area_id", "40302");
        DistributionManagerActivity list = screens.open(DistributionManagerActivity.class, null);
        list.findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        // An empty id extra is what the add button passes, as opposed to an existing distributor's
        // id.
        assertEquals("", next.getStringExtra("id"));

        AddDistriActivity form = screens.open(AddDistriActivity.class, next);
        assertEquals("南海区", ((TextView) form.findViewById(R.id.area_tv)).getText().toString());
        // The account uses the same time-based scheme with prefix 137, so it finds this test's
        // distributor in the shared list.
        final String account = "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
        ((EditText) form.findViewById(R.id.phone_edt)).setText(account);
        ((EditText) form.findViewById(R.id.password_edt)).setText("fx123456");
        ((EditText) form.findViewById(R.id.password_again_edt)).setText("fx123456");
        ((EditText) form.findViewById(R.id.rename_edt)).setText("钱峰");
        ((EditText) form.findViewById(R.id.store_edt)).setText("钱峰灯饰馆");
        ((EditText) form.findViewById(R.id.address_edt)).setText("桂城街道灯湖东路5号");
        ((EditText) form.findViewById(R.id.ratio_edt)).setText("12");
        // the picture: picked from the gallery, cropped into picturePath, then uploaded
        form.findViewById(R.id.stroe_picture_iv).performClick();
        // The picture click starts a gallery pick for a result. Answering it with a content URI
        // makes the form start a crop for a result next.
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        // The test writes the cropped JPEG itself at form.picturePath. The parent directory is
        // created first because FileOutputStream cannot create a file in a missing directory.
        File cropped = new File(form.picturePath);
        cropped.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cropped);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Counting uploads first means the wait passes only on the upload that this crop result
        // starts.
        int uploads = Screens.calls("/upload");
        // The crop result carries no data, so the picture must be taken from the file at
        // picturePath.
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Screens.waitForCall("/upload", uploads + 1);

        form.findViewById(R.id.save_tv).performClick();
        // The new distributor is found by its account, because its id is chosen on the server
        // side.
        final ShopState.Distributor[] added = new ShopState.Distributor[1];
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (state()) {
                    for (ShopState.Distributor d : state().distributors) {
                        if (d.account.equals(account)) added[0] = d;
                    }
                    return added[0] != null;
                }
            }
        });
        ShopState.Distributor d = added[0];
        assertEquals("钱峰", d.username);
        assertEquals("钱峰灯饰馆", d.title);
        assertEquals("fx123456", d.password);
        assertEquals("12", d.ratio);
        // A new distributor starts with flag "0", not the "1" that freezing gives.
        assertEquals("0", d.flag);
        assertEquals("4", d.province);
        assertEquals("403", d.city);
        assertEquals("40302", d.area);
        synchronized (state()) {
            // The saved banner must be the key of a recorded upload, which ties the store picture
            // to the file sent earlier. The banner is used as the failure message.
            assertTrue(d.banner, state().uploads.containsKey(d.banner));
        }
        // a new list shows it
        RecyclerView.ViewHolder row = openRow(d);
        // A freshly opened list shows the ratio of 12 that the form entered.
        assertEquals("12%", ((TextView) row.itemView.findViewById(R.id.ratio_tv)).getText().toString());
    }
}
