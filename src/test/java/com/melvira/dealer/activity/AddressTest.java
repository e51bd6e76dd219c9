/*
 * Drives the address screens through Robolectric against the shared ShopServer state, checking
 * both the stored ShopState.Address records and the rendered rows. Each test logs in, opens
 * AddressManagerActivity or the address form, and clicks views. Before asserting, it waits until
 * the server has counted the request that the action triggers. Every call on state is made under
 * synchronized (state). Addresses added through addOnServer are removed again at the end, or
 * deleted by the app itself, so the seeded list with 王明 as id "1" and the default stays as the
 * other tests expect. Rows, the picker wheel and the 确定 button are found by their content rather
 * than by fixed position.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.AddressAdapter;
import com.melvira.dealer.adapter.AddressAdapter2;
import com.melvira.dealer.bean.AddressBean;
import com.melvira.dealer.utils.SpUtils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The dealer's delivery addresses: the list, adding one, setting the default, deleting, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class AddressTest {

    /**
     * The server's shared ShopState; dealer is the logged-in user whose address list every test
     * reads and changes.
     */
    private ShopState state;
    private ShopState.User dealer;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        dealer = Screens.logIn();
        // as the login stores the account's located region
        SpUtils.getDefault().putString("province_id", "4");
        // The located city 403 (佛山) is what the add form's region picker lists areas from, so a
        // picked area is stored under 4/403.
        SpUtils.getDefault().putString("city_id", "403");
        SpUtils.getDefault().putString("area_id", "40302");
    }

    private AddressManagerActivity openManager() throws Exception {
        // The /address count is read before the activity is built, so waiting for before + 1 waits
        // for the request this setup makes; reading it after setup could miss a request that had
        // already finished.
        int before = Screens.calls("/address");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        Screens.waitForCall("/address", before + 1);
        return manager;
    }

    /** Opens the manager, taps 编辑 on this consignee's row; answers the form once the server has filled it. */
    private AddNewAddressActivity editForm(String consignee) throws Exception {
        AddressManagerActivity manager = openManager();
        row(manager, consignee).findViewById(R.id.address_item_edit).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // form itself from that intent.
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // Counted before the form is built, because its setup is what sends /address/find to fill
        // the fields.
        int finds = Screens.calls("/address/find");
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
        Screens.waitForCall("/address/find", finds + 1);
        return form;
    }

    /** The row showing this consignee, scrolled into view, or null. */
    private static View row(AddressManagerActivity manager, String consignee) throws InterruptedException {
        RecyclerView list = (RecyclerView) manager.findViewById(R.id.address_rv);
        AddressAdapter adapter = (AddressAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (consignee.equals(adapter.getItem(i).getConsignee())) {
                // findViewHolderForAdapterPosition only returns holders that are laid out, so a
                // row beyond the screen has to be scrolled to and settled first, or the next call
                // would fail on null.
                list.scrollToPosition(i);
                Screens.settle();
                View item = list.findViewHolderForAdapterPosition(i).itemView;
                // Confirms the holder at that position really shows the matched item.
                assertEquals(consignee, ((TextView) item.findViewById(R.id.address_item_name)).getText().toString());
                return item;
            }
        }
        // Null when no adapter item has this consignee; the delete test relies on this to prove
        // the row is gone.
        return null;
    }

    private ShopState.Address addOnServer(String consignee) {
        // The address is placed in city 402, area 40202, not in the located city 403; the picker
        // test reads it back as 广东省深圳市南山区科技园1栋, and the other-city test depends on the difference.
        synchronized (state) {
            ShopState.Address a = state.addAddress(dealer);
            a.consignee = consignee;
            a.mobile = "13700001111";
            a.province = "4";
            a.city = "402";
            a.area = "40202";
            a.desc = "科技园1栋";
            return a;
        }
    }

    /**
     * Depth-first search for the first TextView whose text equals text, so the dialog's 确定 button
     * is found without knowing its id; null if nothing matches.
     */
    private static TextView textView(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Returns the first NumberPicker in depth-first order, which is the wheel the tests turn; null
     * if the view holds none.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) return (NumberPicker) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theListShowsTheDealersAddressesFromTheServer() throws Exception {
        AddressManagerActivity manager = openManager();
        View row = row(manager, "王明");
        assertNotNull(row);
        assertEquals("13912345678", ((TextView) row.findViewById(R.id.address_item_phone)).getText().toString());
        assertEquals("广东省佛山市南海区灯饰大道88号", ((TextView) row.findViewById(R.id.address_item_address)).getText().toString());
        assertEquals(View.VISIBLE, manager.findViewById(R.id.address_content_ll).getVisibility());
    }

    @Test
    public void anAddressTypedAndPickedInTheFormIsStoredAndShownInTheList() throws Exception {
        AddressManagerActivity manager = openManager();
        // The add button starts AddNewAddressActivity by intent, which the next lines check and
        // then build.
        manager.findViewById(R.id.add_address_tv).performClick();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        assertEquals(AddNewAddressActivity.class.getName(), intent.getComponent().getClassName());
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.new_address_name_edt)).setText("赵新");
        ((EditText) form.findViewById(R.id.new_address_phone_edt)).setText("13755556666");
        ((EditText) form.findViewById(R.id.new_address_detail_address_edt)).setText("季华路9号");

        // the picker lists the areas of the dealer's city; the user turns it to 顺德区 and confirms
        form.findViewById(R.id.address_select_region).performClick();
        // The dialog most recently shown, which is the region picker the click just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        View pickerView = picker.getWindow().getDecorView();
        // In the area list for 佛山 (403), value 2 is 顺德区, which the form then shows and the server
        // stores as area 40303.
        wheel(pickerView).setValue(2);
        textView(pickerView, "确定").performClick();
        assertEquals("顺德区", ((TextView) form.findViewById(R.id.new_address_region_edt)).getText().toString());

        // Both counts are taken before the save tap: saving posts /address/save and the manager
        // then reloads with /address, and the test waits for both before it reads the state and
        // the list.
        int lists = Screens.calls("/address");
        int saves = Screens.calls("/address/save");
        form.findViewById(R.id.add_address_topbar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/address/save", saves + 1);
        Screens.waitForCall("/address", lists + 1);

        ShopState.Address stored = null;
        synchronized (state) {
            for (ShopState.Address a : state.addresses(dealer)) {
                if (a.consignee.equals("赵新")) stored = a;
            }
        }
        assertNotNull(stored);
        assertEquals("13755556666", stored.mobile);
        // Province and city come from the located values 4 and 403 put into SpUtils; only the area
        // comes from the wheel.
        assertEquals("4/403/40303", stored.province + "/" + stored.city + "/" + stored.area);
        assertEquals("季华路9号", stored.desc);
        View row = row(manager, "赵新");
        assertNotNull(row);
        // The row joins the names of province, city and area with the typed detail, here 广东省 + 佛山市
        // + 顺德区 + 季华路9号.
        assertEquals("广东省佛山市顺德区季华路9号", ((TextView) row.findViewById(R.id.address_item_address)).getText().toString());
    }

    @Test
    public void tappingDefaultOnARowMakesItTheOnlyDefaultOnTheServer() throws Exception {
        ShopState.Address added = addOnServer("钱默认");
        AddressManagerActivity manager = openManager();
        int before = Screens.calls("/address/setMain");
        row(manager, "钱默认").findViewById(R.id.address_item_default).performClick();
        Screens.waitForCall("/address/setMain", before + 1);

        synchronized (state) {
            for (ShopState.Address a : state.addresses(dealer)) {
                // Each address must be "1" if it is the tapped one and "0" otherwise, so this
                // checks both that the new default is set and that the old one is cleared; the
                // consignee names the failing entry.
                assertEquals(a.consignee, a == added ? "1" : "0", a.isDefault);
            }
        }
        // The rows are looked up again after the call, so the check reads the selection state the
        // list shows once the reply has arrived.
        assertTrue(row(manager, "钱默认").findViewById(R.id.address_item_default).isSelected());
        assertTrue(!row(manager, "王明").findViewById(R.id.address_item_default).isSelected());
        synchronized (state) {
            // Restores the seed: the added address goes, and id "1" (王明) is made default again for
            // the tests that follow.
            state.addresses(dealer).remove(added);
            state.setDefaultAddress(dealer, state.address(dealer, "1"));
        }
    }

    @Test
    public void deletingARowAfterConfirmingRemovesItOnTheServerAndFromTheList() throws Exception {
        final ShopState.Address added = addOnServer("孙删除");
        AddressManagerActivity manager = openManager();
        row(manager, "孙删除").findViewById(R.id.address_item_delete).performClick();
        // The delete button opens a confirmation popup; nothing is sent until its confirm view is
        // tapped.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The wait is on the list reload that follows the delete, so both the server and the
        // refreshed list are checked once the reload has happened.
        int lists = Screens.calls("/address");
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/address", lists + 1);

        synchronized (state) {
            assertNull(state.address(dealer, added.id));
        }
        assertNull(row(manager, "孙删除"));
        assertNotNull(row(manager, "王明"));
    }

    @Test
    public void thePickerTakesTheListFromTheManagerAndReturnsTheTappedAddress() throws Exception {
        // Added before the picker opens, so it is on the server but not in the list the picker is
        // given.
        ShopState.Address added = addOnServer("李选择");
        // the checkout hands over the addresses it had before this one was added
        ArrayList<AddressBean> known = new ArrayList<>();
        // Gson builds the one known bean, id "1" for the seeded 王明, as the list passed in under
        // changed_data.
        known.add(new Gson().fromJson("{\"id\":\"1\",\"consignee\":\"王明\",\"mobile\":\"13912345678\","
                + "\"region\":\"广东省佛山市南海区灯饰大道88号\",\"is_default\":\"1\"}", AddressBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChangedAddressActivity.class);
        intent.putExtra("changed_data", known);
        ChangedAddressActivity picker = Robolectric.buildActivity(ChangedAddressActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.changed_address_rv);
        // Only the handed-over address is shown until the manager's list comes back.
        assertEquals(1, list.getAdapter().getItemCount());

        // 管理 opens the manager; its list from the server reaches the picker
        picker.findViewById(R.id.top_bar_view).findViewById(R.id.top_bar_right_tv).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), next.getComponent().getClassName());
        int before = Screens.calls("/address");
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class, next).setup().get();
        Screens.waitForCall("/address", before + 1);
        // Leaving the manager is what hands its server list back to the picker; after this the
        // picker's adapter holds the added address.
        manager.onBackPressed();
        AddressAdapter2 adapter = (AddressAdapter2) list.getAdapter();
        // Stays -1 if the added id never reached the picker's adapter, which fails the next
        // assert.
        int position = -1;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i).getId().equals(added.id)) position = i;
        }
        assertTrue(position >= 0);

        list.scrollToPosition(position);
        Screens.settle();
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        assertEquals("李选择", ((TextView) row.findViewById(R.id.address_name_tv)).getText().toString());
        row.findViewById(R.id.root_ll).performClick();
        assertTrue(picker.isFinishing());
        // The picker finishes with result code 1 and returns the tapped bean under the same
        // changed_data key it was given.
        assertEquals(1, shadowOf(picker).getResultCode());
        AddressBean chosen = (AddressBean) shadowOf(picker).getResultIntent().getSerializableExtra("changed_data");
        assertEquals(added.id, chosen.getId());
        // Region text built from the stored 4/402/40202 plus the detail 科技园1栋.
        assertEquals("广东省深圳市南山区科技园1栋", chosen.getRegion());
        synchronized (state) {
            state.addresses(dealer).remove(added);
        }
    }

    @Test
    public void editingARowFillsTheFormFromTheServerAndSavesTheChangeInPlace() throws Exception {
        ShopState.Address added = addOnServer("郑修改");
        AddNewAddressActivity form = editForm("郑修改");
        EditText name = (EditText) form.findViewById(R.id.new_address_name_edt);
        assertEquals("郑修改", name.getText().toString());
        // The region field holds only the area name; province and city are shown separately in
        // region_tv.
        assertEquals("南山区", ((TextView) form.findViewById(R.id.new_address_region_edt)).getText().toString());
        assertEquals("科技园1栋", ((EditText) form.findViewById(R.id.new_address_detail_address_edt)).getText().toString());

        name.setText("郑已改");
        int count;
        synchronized (state) {
            // The address count before saving shows the edit replaces the record in place instead
            // of adding a second one.
            count = state.addresses(dealer).size();
        }
        int saves = Screens.calls("/address/save");
        form.findViewById(R.id.add_address_topbar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/address/save", saves + 1);
        synchronized (state) {
            assertEquals(count, state.addresses(dealer).size());
            assertEquals("郑已改", added.consignee);
            // Only the name was edited, so the stored region must keep its original 4/402/40202.
            assertEquals("4/402/40202", added.province + "/" + added.city + "/" + added.area);
            state.addresses(dealer).remove(added);
        }
    }

    @Test
    public void anAddressInAnotherCityIsEditedAmongThatCitysAreas() throws Exception {
        // the address is in 深圳 (402), the dealer's located city is 佛山 (403)
        ShopState.Address added = addOnServer("周外市");
        AddNewAddressActivity form = editForm("周外市");
        // The header shows the address's own province and city, not the located 佛山.
        assertEquals("广东省深圳市", ((TextView) form.findViewById(R.id.region_tv)).getText().toString());

        form.findViewById(R.id.address_select_region).performClick();
        View pickerView = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheel now lists 深圳's areas: the same value 2 that gave 顺德区 in 佛山 gives 罗湖区 here,
        // stored as 40203.
        wheel(pickerView).setValue(2);
        textView(pickerView, "确定").performClick();
        assertEquals("罗湖区", ((TextView) form.findViewById(R.id.new_address_region_edt)).getText().toString());

        int saves = Screens.calls("/address/save");
        form.findViewById(R.id.add_address_topbar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/address/save", saves + 1);
        synchronized (state) {
            assertEquals("4/402/40203", added.province + "/" + added.city + "/" + added.area);
            state.addresses(dealer).remove(added);
        }
    }
}
