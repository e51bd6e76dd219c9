package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;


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
        synchronized (state) {
            user = state.user("13800000000");
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(user));
        }
    }

    @Test
    public void aNewNicknameIsStoredOnTheServerAndShown() throws Exception {
        String old;
        synchronized (state) {
            old = user.nickname;
        }
        try {
            int infos = Screens.calls("/account/getInfo");
            PersonageInfoActivity info = Robolectric.buildActivity(PersonageInfoActivity.class).setup().get();
            Screens.waitForCall("/account/getInfo", infos + 1);
            TextView name = (TextView) info.findViewById(R.id.personal_item_name_tv);
            assertEquals(old, name.getText().toString());

            info.findViewById(R.id.personal_item_name).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
            assertEquals(ChangePersonalInfoActivity.class.getName(), asked.intent.getComponent().getClassName());
            ChangePersonalInfoActivity change = Robolectric.buildActivity(ChangePersonalInfoActivity.class, asked.intent).setup().get();
            ((EditText) change.findViewById(R.id.change_info_edt)).setText("亮灯小店");
            change.findViewById(R.id.top_bar_right_tv).performClick();
            assertTrue(change.isFinishing());

            int changes = Screens.calls("/account/nickname");
            shadowOf(info).receiveResult(asked.intent, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
            Screens.waitForCall("/account/nickname", changes + 1);

            synchronized (state) {
                assertEquals("亮灯小店", user.nickname);
            }
            assertEquals("亮灯小店", name.getText().toString());
        } finally {
            synchronized (state) {
                user.nickname = old;
            }
        }
    }

    @Test
    public void followingAFanBackAndStoppingChangesTheServersFollows() throws Exception {
        ShopState.User fan = state.user("13800000002");
        int lists = Screens.calls("/follow/fans");
        PersonalFansActivity fans = Robolectric.buildActivity(PersonalFansActivity.class).setup().get();
        Screens.waitForCall("/follow/fans", lists + 1);
        RecyclerView list = (RecyclerView) fans.findViewById(R.id.personal_fans_rv);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = (TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.personal_follow_item_name_tv);
        assertEquals(fan.nickname, name.getText().toString());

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

    private static TextView followView(RecyclerView list, int position) {
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.personal_follow_item_tv);
    }

    private static String followText(RecyclerView list, int position) {
        return followView(list, position).getText().toString();
    }

    private static void clickFollow(RecyclerView list, int position) {
        followView(list, position).performClick();
    }
}
