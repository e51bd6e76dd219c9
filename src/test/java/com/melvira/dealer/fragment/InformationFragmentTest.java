/*
 * Drives the main screen's information tab in Robolectric against the shared stub server and
 * checks what it shows against the server's `ShopState`. `openTab` builds `MainActivity`, logs in,
 * taps the tab and waits until the first page's list has rows; it stores that list in `list` and
 * the activity in `main`, and the helpers `row`, `title` and `likeButton` read from them. So
 * `openTab` must run before any helper. Every read or change of `state` happens inside
 * `synchronized (state)`. Tests that add an article or post to `state` remove it again in a
 * `finally` block, so later tests see the server as it was.
 */
package com.melvira.dealer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.InformationPhotoActivity;
import com.melvira.dealer.activity.InformationVideoDetailsActivity;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The information tab (tab 2 of the main screen): the stand-in's articles of the first tab, liking one. */
@RunWith(AppTestRunner.class)
public class InformationFragmentTest {

    /**
     * Shared server state; the tests lock on this object for every read and write.
     */
    private ShopState state;
    private ShopState.User user;
    private RecyclerView list;

    @Before
    public void setUp() {
        // The state is taken from the shared server, so changes made here reach the same data the
        // app's requests are answered from.
        state = ShopServer.shared().state();
        synchronized (state) {
            user = state.user("13800000000");
        }
    }

    /** Titles of the articles under the server's first tab, newest first. */
    private List<String> firstTabTitles() {
        List<ShopState.Article> found = new ArrayList<>();
        synchronized (state) {
            // Articles store their tab as a string, so the first tab's numeric id is turned into
            // text before it is compared.
            String tab = String.valueOf(state.infoTabs.get(0).id);
            for (ShopState.Article a : state.articles) {
                if (a.tab.equals(tab)) found.add(a);
            }
        }
        // Sorts by `created` descending. `Collections.sort` is stable, so articles with equal
        // times keep the order they have in `state.articles`.
        Collections.sort(found, new Comparator<ShopState.Article>() {
            @Override
            public int compare(ShopState.Article a, ShopState.Article b) {
                return Long.compare(b.created, a.created);
            }
        });
        List<String> titles = new ArrayList<>();
        for (ShopState.Article a : found) titles.add(a.title);
        return titles;
    }

    private void openTab() throws Exception {
        // `main` is set here and read by the tests after `openTab` returns.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // logged in after the main screen's first start, which clears the token
        Screens.logIn();
        main.findViewById(R.id.frag_information_ll).performClick();
        // Polls until the pager has an adapter with pages, page 0's fragment has a view, and its
        // list has adapter items and laid-out children. A null check fails only this poll and
        // waits for the next one. The list found here is kept in `list` for the helpers.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.information_vp);
                if (pager == null || pager.getAdapter() == null || pager.getAdapter().getCount() == 0) return false;
                android.view.View page = ((TabPagerAdapter) pager.getAdapter()).getItem(0).getView();
                if (page == null) return false;
                list = (RecyclerView) page.findViewById(R.id.information_sub_rv);
                return list.getAdapter().getItemCount() > 0 && list.getChildCount() > 0;
            }
        });
    }

    private android.view.View row(int position) throws InterruptedException {
        // A view holder exists only for a row that is laid out, so an off-screen position is
        // scrolled to and the screen allowed to settle first. If the row is still missing, the
        // second lookup throws a `NullPointerException`.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            Screens.settle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) throws InterruptedException {
        android.view.View row = row(position);
        // Rows use one of two layouts, so the title is read from whichever of the two title views
        // the row has.
        TextView title = (TextView) row.findViewById(R.id.information_type_three_title_tv);
        if (title == null) title = (TextView) row.findViewById(R.id.information_type_two_title_tv);
        return title.getText().toString();
    }

    private TextView likeButton(int position) throws InterruptedException {
        return (TextView) row(position).findViewById(R.id.information_like_tv);
    }

    @Test
    public void theTabListsTheServersArticlesOfItsFirstTab() throws Exception {
        openTab();
        List<String> expected = firstTabTitles();
        // The list must hold exactly the first tab's articles, in the same newest-first order.
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), title(i));
        }
    }

    @Test
    public void likingAnArticleTogglesTheServersLikeAndTheCount() throws Exception {
        openTab();
        final int before;
        // The article id is found from the title shown in row 0, so the test follows whatever
        // article the app put first.
        final String shownId = idOf(title(0));
        synchronized (state) {
            // Removing the user's like first makes the first click always a like, not an unlike.
            // `before` then counts only the other users' likes.
            state.articleLikes(shownId).remove(user.id);
            before = state.articleLikes(shownId).size();
        }

        likeButton(0).performClick();
        // Waits on the button's selected state, which the app sets once the like request has been
        // answered.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return likeButton(0).isSelected();
            }
        });
        synchronized (state) {
            assertTrue(state.articleLikes(shownId).contains(user.id));
        }
        // The button's text is the like count. For example, with 4 other likes it must read 5
        // after the like and 4 again after the unlike.
        assertEquals(String.valueOf(before + 1), likeButton(0).getText().toString());

        likeButton(0).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !likeButton(0).isSelected();
            }
        });
        synchronized (state) {
            assertFalse(state.articleLikes(shownId).contains(user.id));
        }
        assertEquals(String.valueOf(before), likeButton(0).getText().toString());
    }

    /**
     * Returns the id of the first article whose title matches exactly. It throws `AssertionError`
     * when no article matches, so a wrong title fails the test at once.
     */
    private String idOf(String title) {
        synchronized (state) {
            for (ShopState.Article a : state.articles) {
                if (a.title.equals(title)) return a.id;
            }
        }
        throw new AssertionError("no article " + title);
    }
    private MainActivity main;

    private static void tap(RecyclerView rv, View row) {
        // The tap is placed at the row's centre, in the list's coordinates, since `getLeft` and
        // `getTop` are relative to the parent. For example, a row at top 200 and 100 tall is
        // tapped at y = 250.
        long now = SystemClock.uptimeMillis();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // The events go to the list's own `dispatchTouchEvent`, so they pass through the list's
        // touch handling as a real tap would. They are then recycled back to the `MotionEvent`
        // pool.
        rv.dispatchTouchEvent(down);
        rv.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void theTabPopupSwitchesToTheTabTapped() throws Exception {
        openTab();
        ViewPager pager = (ViewPager) main.findViewById(R.id.information_vp);
        assertEquals(0, pager.getCurrentItem());
        main.findViewById(R.id.information_tab_add_more).performClick();
        // The popup is not looked up by view id; it is taken as the latest `PopupWindow` the
        // application shadow recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView tabs = (RecyclerView) popup.getContentView().findViewById(R.id.all_tab_rv);
        // Measures and lays out the popup's list by hand, 1080 wide and at most 2000 tall. A
        // `RecyclerView` creates view holders only after layout, and position 1 must exist before
        // it can be tapped.
        tabs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        tabs.layout(0, 0, 1080, tabs.getMeasuredHeight());
        // The popup must offer one entry per pager page before the second entry is tapped.
        assertEquals(pager.getAdapter().getCount(), tabs.getAdapter().getItemCount());
        tap(tabs, tabs.findViewHolderForAdapterPosition(1).itemView);
        assertFalse(popup.isShowing());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aVideoItemOpensItsVideo() throws Exception {
        ShopState.Article video = new ShopState.Article();
        synchronized (state) {
            // Makes an id from 900 plus the article count so it differs from the ids the server
            // already holds.
            video.id = String.valueOf(900 + state.articles.size());
            video.title = "灯具安装实拍：水晶吊灯挂装全过程";
            video.img = state.articles.get(0).img;
            video.tab = String.valueOf(state.infoTabs.get(0).id);
            video.type = 4;
            video.video = "video/info-crystal.mp4";
            // Dated an hour after now, so the newest-first order puts this article in row 0 of the
            // first tab.
            video.created = System.currentTimeMillis() / 1000 + 3600;
            state.articles.add(video);
        }
        try {
            openTab();
            row(0).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(InformationVideoDetailsActivity.class.getName(), next.getComponent().getClassName());
            // Counts the details calls made so far, so the wait below needs exactly one more after
            // the details screen starts.
            int details = Screens.calls("/information/info");
            InformationVideoDetailsActivity screen = Robolectric.buildActivity(InformationVideoDetailsActivity.class, next).setup().get();
            Screens.waitForCall("/information/info", details + 1);
            assertEquals(video.title, ((TextView) screen.findViewById(R.id.info_details_video_title_tv)).getText().toString());
            JZVideoPlayer player = (JZVideoPlayer) screen.findViewById(R.id.info_details_video_player);
            // The player must hold the URL the server builds for the video path.
            assertEquals(state.urlOf(video.video), String.valueOf(player.getCurrentUrl()));
        } finally {
            synchronized (state) {
                state.articles.remove(video);
            }
        }
    }

    @Test
    public void aPostsPictureOpensFullScreen() throws Exception {
        ShopState.Post post = new ShopState.Post();
        synchronized (state) {
            // Builds a post by the logged-in user with two pictures, both taken from existing
            // articles.
            post.id = String.valueOf(900 + state.posts.size());
            post.userId = user.id;
            post.content = "新店开业，吊灯区实拍";
            post.imgs.add(state.articles.get(0).img);
            post.imgs.add(state.articles.get(1).img);
            post.created = System.currentTimeMillis() / 1000;
            state.posts.add(post);
        }
        try {
            openTab();
            ViewPager pager = (ViewPager) main.findViewById(R.id.information_vp);
            int community = -1;
            // Finds the community page by its title. If no title matches, `community` stays -1 and
            // `setCurrentItem` is called with -1.
            for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                if ("社区".contentEquals(pager.getAdapter().getPageTitle(i))) community = i;
            }
            // The feed loads when its page is shown, so the count of `/dynamic` calls is taken
            // before switching and then waited on to rise by one.
            int feeds = Screens.calls("/dynamic");
            pager.setCurrentItem(community);
            Screens.waitForCall("/dynamic", feeds + 1);
            final RecyclerView feed = (RecyclerView) ((TabPagerAdapter) pager.getAdapter()).getItem(community).getView().findViewById(R.id.dynamic_rv);
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return feed.findViewHolderForAdapterPosition(0) != null;
                }
            });
            ViewGroup pictures = (ViewGroup) feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.dynamic_item_picture_rv);
            // Clicks the second of the post's two pictures. The photo screen's indicator must then
            // read "2/2", the second picture out of two.
            pictures.getChildAt(1).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(InformationPhotoActivity.class.getName(), next.getComponent().getClassName());
            InformationPhotoActivity photos = Robolectric.buildActivity(InformationPhotoActivity.class, next).setup().get();
            assertEquals("2/2", ((TextView) photos.findViewById(R.id.photo_indicator_tv)).getText().toString());
        } finally {
            synchronized (state) {
                state.posts.remove(post);
            }
        }
    }
}
