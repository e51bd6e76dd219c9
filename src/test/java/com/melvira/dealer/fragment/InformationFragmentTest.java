package com.melvira.dealer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.MainActivity;
import com.melvira.dealer.adapter.TabPagerAdapter;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The information tab (tab 2 of the main screen): the stand-in's articles of the first tab, liking one. */
@RunWith(AppTestRunner.class)
public class InformationFragmentTest {

    private ShopState state;
    private ShopState.User user;
    private RecyclerView list;

    @Before
    public void setUp() {
        state = ShopServer.shared().state();
        synchronized (state) {
            user = state.user("13800000000");
        }
    }

    /** Titles of the articles under the server's first tab, newest first. */
    private List<String> firstTabTitles() {
        List<ShopState.Article> found = new ArrayList<>();
        synchronized (state) {
            String tab = String.valueOf(state.infoTabs.get(0).id);
            for (ShopState.Article a : state.articles) {
                if (a.tab.equals(tab)) found.add(a);
            }
        }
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
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        synchronized (state) {
            // logged in after the main screen's first start, which clears the token
            SpUtils.getDefault().putString(PrefKeys.token, state.openSession(user));
        }
        main.findViewById(R.id.frag_information_ll).performClick();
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
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.scrollToPosition(position);
            Screens.settle();
        }
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String title(int position) throws InterruptedException {
        android.view.View row = row(position);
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
        assertEquals(expected.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < expected.size(); i++) {
            assertEquals(expected.get(i), title(i));
        }
    }

    @Test
    public void likingAnArticleTogglesTheServersLikeAndTheCount() throws Exception {
        openTab();
        final int before;
        final String shownId = idOf(title(0));
        synchronized (state) {
            state.articleLikes(shownId).remove(user.id);
            before = state.articleLikes(shownId).size();
        }

        likeButton(0).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return likeButton(0).isSelected();
            }
        });
        synchronized (state) {
            assertTrue(state.articleLikes(shownId).contains(user.id));
        }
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

    private String idOf(String title) {
        synchronized (state) {
            for (ShopState.Article a : state.articles) {
                if (a.title.equals(title)) return a.id;
            }
        }
        throw new AssertionError("no article " + title);
    }
}
