/*
 * Drives the community feed of the information tab from MainActivity. Each test adds a post to the
 * shared ShopServer state, opens the feed logged in, and acts on the feed's first rows or on
 * screens started from them. Those screens are built from the recorded start intents. Server
 * effects are checked by reading the state under its lock, and each call-count wait starts from a
 * count taken before the action. setUp picks the two users by phone number, and closeMain tears
 * down the main screen after each test that opened it.
 */
package com.melvira.dealer.activity;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.Collections;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The community feed of the information tab: a post's details with comments and following its author, liking a post, deleting one's own post, an ad's sign-up. */
@RunWith(AppTestRunner.class)
public class DynamicTest {

    private ShopState state;
    private ShopState.User user;
    private ShopState.User other;
    private MainActivity main;
    /**
     * Kept so closeMain can pause, stop and destroy the main screen; it stays null in any test
     * that never calls openFeed.
     */
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() {
        state = ShopServer.shared().state();
        synchronized (state) {
            // user is the account the tests log in as and act with; other writes the posts that
            // user comments on, likes or follows.
            user = state.user("13800000000");
            other = state.user("13800000002");
        }
    }

    /** The closed main screen lets go of the events it observes (a later login would reload it). */
    @After
    public void closeMain() {
        if (mainScreen != null) mainScreen.pause().stop().destroy();
    }

    /**
     * Adds a post with one 300x300 image under the state's base address; the tests then expect the
     * new post at position 0 of the feed.
     */
    private ShopState.Post post(ShopState.User author, String content) {
        synchronized (state) {
            return state.addPost(author, "1", content,
                    Collections.singletonList(state.base + "/files/img/300x300/2980b9/post.png"), "", "广东省");
        }
    }

    /** Opens the main screen logged in, the information tab and its 社区 page; answers the feed's list. */
    private RecyclerView openFeed() throws Exception {
        // setup takes the main screen through create, start and resume, so its first start has
        // already run when the login below happens.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // logged in after the main screen's first start, which clears the token
        Screens.logIn();
        return InformationTab.feed(InformationTab.open(main));
    }

    /**
     * Only rows that are laid out have view holders, so an unbound row is scrolled to and
     * Screens.settle runs before the second lookup; if the row still has no holder, the itemView
     * call throws.
     */
    private static View row(RecyclerView feed, int position) throws InterruptedException {
        if (feed.findViewHolderForAdapterPosition(position) == null) {
            feed.scrollToPosition(position);
            Screens.settle();
        }
        return feed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aCommentOnAPostIsListedAndItsAuthorDeletesIt() throws Exception {
        final ShopState.Post post = post(other, "新款水晶灯到店，欢迎来看样");
        RecyclerView feed = openFeed();
        row(feed, 0).performClick();
        // Under Robolectric a tap only records the intent, so the details screen is built from
        // that intent just below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsActivity.class.getName(), next.getComponent().getClassName());

        // Read after the tap but before the details screen is built, so the wait below is for that
        // screen's first comment load.
        int comments = Screens.calls("/dynamic/getComments");
        final DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, next).setup().get();
        Screens.waitForCall("/dynamic/getComments", comments + 1);
        assertTrue(Screens.visibleTexts(details.findViewById(R.id.expand_text_view)).contains("新款水晶灯到店，欢迎来看样"));
        assertEquals(other.nickname, text(details.getWindow().getDecorView(), R.id.dynamic_details_name_tv));
        assertEquals("+ 关注", text(details.getWindow().getDecorView(), R.id.dynamic_details_follow_tv));
        // The new post has no comments yet, so the empty view shows.
        assertEquals(View.VISIBLE, details.findViewById(R.id.no_data_view).getVisibility());

        ((EditText) details.findViewById(R.id.comment_content_edt)).setText("请问有现货吗？");
        // Sending makes the screen fetch the comments again, so a second getComments call marks
        // the send as applied.
        details.findViewById(R.id.comment_send_tv).performClick();
        Screens.waitForCall("/dynamic/getComments", comments + 2);
        synchronized (state) {
            assertEquals(1, state.commentsOfPost(post.id).size());
            assertEquals(user.id, state.commentsOfPost(post.id).get(0).userId);
        }
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.dynamic_details_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Screens.visibleTexts(list).contains("请问有现货吗？"));
        // The header count follows the list: "评论 1" after one comment, "评论 0" once it is deleted
        // below.
        assertEquals("评论 1", text(details.getWindow().getDecorView(), R.id.dynamic_details_top_comment_tv));

        // the comment's author deletes it from its row
        int deletes = Screens.calls("/dynamic/delComment");
        // The delete control sits on the comment's own row, which belongs to the logged-in user
        // here.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.information_details_comment_delete_self_tv).performClick();
        Screens.waitForCall("/dynamic/delComment", deletes + 1);
        synchronized (state) {
            assertTrue(state.commentsOfPost(post.id).isEmpty());
        }
        assertEquals("评论 0", text(details.getWindow().getDecorView(), R.id.dynamic_details_top_comment_tv));
        assertEquals(View.VISIBLE, details.findViewById(R.id.no_data_view).getVisibility());

        // following the post's author shows in my follows
        synchronized (state) {
            // The follow is removed first, so the tap starts from not-followed and the test can
            // check that it ends followed.
            state.follows(user).remove(other.id);
        }
        int follows = Screens.calls("/follow/toggleDealer");
        details.findViewById(R.id.dynamic_details_follow_tv).performClick();
        Screens.waitForCall("/follow/toggleDealer", follows + 1);
        synchronized (state) {
            assertTrue(state.follows(user).contains(other.id));
            state.follows(user).remove(other.id); // as other tests find it
        }
        // The label changes from "+ 关注" to "√ 已关注" once the follow call has answered.
        assertEquals("√ 已关注", text(details.getWindow().getDecorView(), R.id.dynamic_details_follow_tv));
    }

    @Test
    public void likingAPostInTheFeedTogglesItsLike() throws Exception {
        final ShopState.Post post = post(other, "门店新陈列，同行点评");
        final RecyclerView feed = openFeed();
        row(feed, 0).findViewById(R.id.dynamic_item_likes_ll).performClick();
        // Polls until the like control is selected, which marks the server answer as applied;
        // row() is called on each poll because the holder may have been rebound in the meantime.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return row(feed, 0).findViewById(R.id.dynamic_item_likes_ll).isSelected();
            }
        });
        synchronized (state) {
            assertTrue(post.likes.contains(user.id));
        }
        // The post is new, so this single like makes the count "1".
        assertEquals("1", text(row(feed, 0), R.id.dynamic_item_likes_tv));

        // the details' likes tab lists who likes it, once the comments tab it opens on has loaded
        row(feed, 0).performClick();
        // Read after the tap but before the details screen is built, because the screen's comment
        // request happens during setup.
        int comments = Screens.calls("/dynamic/getComments");
        final DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Screens.waitForCall("/dynamic/getComments", comments + 1);
        // The likes tab fills the same dynamic_details_rv list, so the wait looks for the user's
        // nickname there.
        details.findViewById(R.id.dynamic_details_bottom_likes_rl).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(details.findViewById(R.id.dynamic_details_rv)).contains(user.nickname);
            }
        });

        // The main screen's feed is still alive under the details screen, so tapping the same
        // control again takes the like away.
        row(feed, 0).findViewById(R.id.dynamic_item_likes_ll).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !row(feed, 0).findViewById(R.id.dynamic_item_likes_ll).isSelected();
            }
        });
        synchronized (state) {
            assertFalse(post.likes.contains(user.id));
        }
    }

    @Test
    public void theAuthorDeletesHisPostFromHisHomePage() throws Exception {
        final ShopState.Post post = post(user, "清仓特价，先到先得");
        RecyclerView feed = openFeed();
        // The avatar on the row opens the author's home page, PersonageCenterActivity, with the
        // author in the intent.
        row(feed, 0).findViewById(R.id.head_iv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonageCenterActivity.class.getName(), next.getComponent().getClassName());

        // Read before the home page is built, so the wait covers its own post request.
        int lists = Screens.calls("/dynamic");
        PersonageCenterActivity home = Robolectric.buildActivity(PersonageCenterActivity.class, next).setup().get();
        Screens.waitForCall("/dynamic", lists + 1);
        RecyclerView posts = (RecyclerView) home.findViewById(R.id.personage_dynamic_rv);
        View delete = row(posts, 0).findViewById(R.id.dynamic_delete_iv);
        // The delete icon shows because the post's author is the logged-in user.
        assertTrue(delete.isShown());
        delete.performClick();
        // The confirm dialog is a PopupWindow, found as the latest one the application shadow
        // recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(Screens.visibleTexts(popup.getContentView()).contains("是否删除这条动态?"));
        int deletes = Screens.calls("/dynamic/del");
        popup.getContentView().findViewById(R.id.tip_confirm_tv).performClick();
        Screens.waitForCall("/dynamic/del", deletes + 1);
        synchronized (state) {
            // After confirming, the state no longer has a post with that id.
            assertNull(state.post(post.id));
        }
    }

    @Test
    public void anAdOfTheFeedTakesASignUp() throws Exception {
        // One post is added so the feed has a first row before the ads.
        post(other, "今日到货");
        RecyclerView feed = openFeed();
        ShopState.Ad ad;
        synchronized (state) {
            // The first ad of the state is the one the feed shows at row 1.
            ad = state.ads.get(0);
        }
        // the ads follow the first post
        View adRow = row(feed, 1);
        assertEquals(ad.title, text(adRow, R.id.ad_right_title));
        adRow.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AdvertisingActivity.class.getName(), next.getComponent().getClassName());

        int infos = Screens.calls("/ad/info");
        AdvertisingActivity page = Robolectric.buildActivity(AdvertisingActivity.class, next).setup().get();
        Screens.waitForCall("/ad/info", infos + 1);
        android.widget.LinearLayout fields = (android.widget.LinearLayout) page.findViewById(R.id.advertising_container_ll);
        // The form has one input per extra field of the ad, in the field order.
        assertEquals(ad.fields.size(), fields.getChildCount());
        ((EditText) page.findViewById(R.id.advertising_item_name_edt).findViewById(R.id.advertising_item_edt)).setText("王明");
        ((EditText) page.findViewById(R.id.advertising_item_phone_edt).findViewById(R.id.advertising_item_edt)).setText("13800000000");
        // Each extra input gets a distinct value, 值0, 值1 and so on, so the checks below can tell
        // which input fed which field.
        for (int i = 0; i < fields.getChildCount(); i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.advertising_item_edt)).setText("值" + i);
        }
        int sent;
        synchronized (state) {
            // The size is read before submitting, so the new sign-up is found at that index
            // afterwards; for example, 2 earlier sign-ups put the new one at index 2.
            sent = state.adSignUps.size();
        }
        int submits = Screens.calls("/ad/submit");
        page.findViewById(R.id.advertising_confirm_tv).performClick();
        Screens.waitForCall("/ad/submit", submits + 1);
        ShopState.AdSignUp up;
        synchronized (state) {
            assertEquals(sent + 1, state.adSignUps.size());
            up = state.adSignUps.get(sent);
        }
        assertEquals(ad.id, up.adId);
        assertEquals("王明", up.name);
        assertEquals("13800000000", up.tel);
        // exts maps each ad field to its typed value; these checks read the first two fields, so
        // the ad needs at least two.
        assertEquals("值0", up.exts.get(ad.fields.get(0)));
        assertEquals("值1", up.exts.get(ad.fields.get(1)));
    }
}
