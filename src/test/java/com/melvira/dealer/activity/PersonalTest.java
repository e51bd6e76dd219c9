/*
 * Exercises the profile screens under Robolectric against the shared ShopServer state: the
 * nickname, following a fan and stopping, the avatar, the certification data, a dealer's home page
 * and the follows list. Screens are driven by clicks and by handing one activity's result to
 * another through Robolectric's shadows, with Screens' call counts used to wait for each server
 * request. Tests that change the shared user or its follows put the old values back, in finally
 * blocks or at the end of the test, so later tests see the state they expect. Gallery is a content
 * provider that turns the picked media uri into a file path for the avatar test.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.utils.imagecrop.CropImageActivity;

import java.util.ArrayList;
import java.util.List;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The profile and the fans list against the server stand-in: change the nickname, follow a fan back and stop. */
@RunWith(AppTestRunner.class)
public class PersonalTest {

    private ShopState state;
    private ShopState.User user;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
    }

    @Test
    public void aNewNicknameIsStoredOnTheServerAndShown() throws Exception {
        String old;
        synchronized (state) {
            // Keeps the old nickname so the finally block can restore it on the shared user even
            // when an assertion fails.
            old = user.nickname;
        }
        try {
            int infos = Screens.calls("/account/getInfo");
            PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
            Screens.waitForCall("/account/getInfo", infos + 1);
            TextView name = (TextView) info.findViewById(R.id.personal_item_name_tv);
            assertEquals(old, name.getText().toString());

            info.findViewById(R.id.personal_item_name).performClick();
            // The profile starts the change screen for a result; that intent builds
            // ChangePersonalInfoActivity and is later given back to receiveResult as the request.
            ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(ChangePersonalInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
            ChangePersonalInfoActivity change = Robolectric.buildActivity(ChangePersonalInfoActivity.class, asked.intent).setup().get();
            ((EditText) change.findViewById(R.id.change_info_edt)).setText("亮灯小店");
            // The top bar's right button saves the entry and finishes the change screen, leaving
            // its result code and intent on the shadow.
            change.findViewById(R.id.top_bar_right_tv).performClick();
            assertTrue(change.isFinishing());

            // The nickname request is sent only when the profile receives the result, so the count
            // is taken just before receiveResult.
            int changes = Screens.calls("/account/nickname");
            shadowOf(info).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            Screens.waitForCall("/account/nickname", changes + 1);

            synchronized (state) {
                assertEquals("亮灯小店", user.nickname);
            }
            // The TextView found before the change now shows the new name, so the profile updates
            // it in place.
            assertEquals("亮灯小店", name.getText().toString());
        } finally {
            synchronized (state) {
                user.nickname = old;
            }
        }
    }

    @Test
    public void followingAFanBackAndStoppingChangesTheServersFollows() throws Exception {
        // The user with this mobile number must be the fan at adapter position 0 of the two fans
        // listed.
        ShopState.User fan = state.user("13800000002");
        int lists = Screens.calls("/follow/fans");
        PersonalFansActivity fans = Robolectric.buildActivity(PersonalFansActivity.class).setup().get();
        Screens.waitForCall("/follow/fans", lists + 1);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.personal_fans_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.personal_follow_item_name_tv);
        assertEquals(fan.nickname, name.getText().toString());

        // Two toggles follow the fan and then stop: after the first, the state holds the fan's id
        // and the label reads "√ 已关注"; after the second, both go back and the label reads "+ 关注".
        int toggles = Screens.calls("/follow/toggleDealer");
        clickFollow(list, 0);
        Screens.waitForCall("/follow/toggleDealer", toggles + 1);
        synchronized (state) {
            assertTrue(state.follows(user).contains(fan.id));
        }
        assertEquals("√ 已关注", followText(list, 0));

        clickFollow(list, 0);
        Screens.waitForCall("/follow/toggleDealer", toggles + 2);
        synchronized (state) {
            assertFalse(state.follows(user).contains(fan.id));
        }
        assertEquals("+ 关注", followText(list, 0));
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so these
     * helpers only work for rows on screen, such as position 0.
     */
    private static TextView followView(RecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.personal_follow_item_tv);
    }

    private static String followText(RecyclerView list, int position) {
        return followView(list, position).getText().toString();
    }

    private static void clickFollow(RecyclerView list, int position) {
        followView(list, position).performClick();
    }

    /** The gallery's media store: every picture it is asked about is the one file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; the test sets it before
         * registering the provider.
         */
        static String file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{file});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void anAvatarPickedFromTheGalleryAndCroppedBecomesThePortrait() throws Exception {
        Gallery.file = Screens.picture("avatar.png", 200, 160, 0xff2980b9).getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        String old;
        synchronized (state) {
            old = user.portrait;
        }
        try {
            PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
            info.findViewById(R.id.personal_head_iv).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
            // Hands the profile a gallery result; the profile then starts the crop screen for a
            // result, which is read next.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));

            ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
            CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
            // settle lets the cropper load and lay out the image before its 完成 button is clicked.
            Screens.settle();
            Screens.withText(cropper.getWindow().getDecorView(), "完成").performClick();
            // The upload happens when the profile receives the crop result, so the count is read
            // right before receiveResult.
            int portraits = Screens.calls("/account/portrait");
            shadowOf(info).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            Screens.waitForCall("/account/portrait", portraits + 1);

            synchronized (state) {
                // The stored portrait must be a key under "upload/" that the server's uploads map
                // holds.
                assertTrue(user.portrait.startsWith("upload/"));
                assertTrue(state.uploads.containsKey(user.portrait));
            }
        } finally {
            synchronized (state) {
                user.portrait = old;
            }
        }
    }

    @Test
    public void myCertificationOpensFromTheProfileAndShowsWhatWasSent() throws Exception {
        // Sets the audit preference to "1" before the profile opens; its certification entry must
        // then start CompleteInformationActivity.
        SpUtils.getDefault().putString(PrefKeys.audit, "1");
        PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
        info.findViewById(R.id.personal_item_information_info).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(CompleteInformationActivity.class.getName(), next.getComponent().getClassName());

        int loads = Screens.calls("/register/findData");
        CompleteInformationActivity cert = Robolectric.buildActivity(CompleteInformationActivity.class, next).setup().get();
        Screens.waitForCall("/register/findData", loads + 1);
        List<String> texts = Screens.visibleTexts(cert.getWindow().getDecorView());
        // The screen must show the data loaded by /register/findData and keep its confirm button
        // disabled.
        assertTrue(texts.toString(), texts.contains("明辉灯饰旗舰店"));
        assertTrue(texts.toString(), texts.contains("王明"));
        assertTrue(texts.toString(), texts.contains("灯饰大道88号"));
        assertFalse(cert.findViewById(R.id.confirm_audit_tv).isEnabled());
    }

    /**
     * Measures the list at exactly 1080 pixels wide and at most 4000 high, then lays it out so the
     * RecyclerView creates child views for the rows that fit. It then gathers the visible texts of
     * each child in order.
     */
    private static List<String> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.addAll(Screens.visibleTexts(list.getChildAt(i)));
        return texts;
    }

    @Test
    public void myHomePageShowsMyPostsAndAnotherDealersCanBeFollowed() throws Exception {
        ShopState.User other = state.user("13800000002");
        synchronized (state) {
            // Adds one post by the user and one by the other dealer and removes any follow of the
            // other. The pages below can then tell whose posts they show, and the follow button
            // starts unfollowed.
            state.addPost(user, "1", "本店新到水晶灯", new ArrayList<String>(), "", "");
            state.addPost(other, "1", "亮华照明周年庆", new ArrayList<String>(), "", "");
            state.follows(user).remove(other.id);
        }
        int lists = Screens.calls("/dynamic");
        // An empty "id" opens the user's own page: only the user's post is listed and the follow
        // button is GONE.
        PersonageCenterActivity mine = Robolectric.buildActivity(PersonageCenterActivity.class,
                new Intent().putExtra("id", "")).setup().get();
        Screens.waitForCall("/dynamic", lists + 1);
        List<String> myRows = rows((RecyclerView) mine.findViewById(R.id.personage_dynamic_rv));
        assertTrue(myRows.toString(), myRows.contains("本店新到水晶灯"));
        assertFalse(myRows.toString(), myRows.contains("亮华照明周年庆"));
        assertEquals(View.GONE, mine.findViewById(R.id.personage_follow_tv).getVisibility());

        PersonageCenterActivity his = Robolectric.buildActivity(PersonageCenterActivity.class,
                new Intent().putExtra("id", other.id)).setup().get();
        Screens.waitForCall("/dynamic", lists + 2);
        assertEquals(other.nickname, ((TextView) his.findViewById(R.id.personage_name_tv)).getText().toString());
        List<String> hisRows = rows((RecyclerView) his.findViewById(R.id.personage_dynamic_rv));
        assertTrue(hisRows.toString(), hisRows.contains("亮华照明周年庆"));

        int toggles = Screens.calls("/follow/toggleDealer");
        his.findViewById(R.id.personage_follow_tv).performClick();
        Screens.waitForCall("/follow/toggleDealer", toggles + 1);
        synchronized (state) {
            assertTrue(state.follows(user).contains(other.id));
            // The follow is removed again at once so the shared state is as before; the screen is
            // not told, so its label still reads "√ 已关注".
            state.follows(user).remove(other.id);
        }
        assertEquals("√ 已关注", ((TextView) his.findViewById(R.id.personage_follow_tv)).getText().toString());
    }

    @Test
    public void theFollowsListShowsTheDealersIFollow() throws Exception {
        ShopState.User other = state.user("13800000003");
        boolean followed;
        synchronized (state) {
            // By the Collection contract, add returns false when the collection did not change, so
            // followed is true when the id was already there. The finally block then removes only
            // a follow this test added.
            followed = !state.follows(user).add(other.id);
        }
        try {
            int lists = Screens.calls("/follow/my");
            PersonalFollowActivity follows = Robolectric.buildActivity(PersonalFollowActivity.class).setup().get();
            Screens.waitForCall("/follow/my", lists + 1);
            List<String> shown = rows((RecyclerView) follows.findViewById(R.id.mine_follow_rv));
            assertTrue(shown.toString(), shown.contains(other.nickname));
        } finally {
            synchronized (state) {
                if (!followed) state.follows(user).remove(other.id);
            }
        }
    }
}
