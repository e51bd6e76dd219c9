/*
 * Tests the article details screen against ShopServer's shared ShopState. The @Before step logs in
 * and picks article "1". open() starts InfoDetailsActivity with that id and waits until the title
 * is filled, then settles. Each test then compares what the screen shows, or what a click stored,
 * with the state. Every read or change of the state is made while holding its monitor.
 */
package com.melvira.dealer.activity;

import static com.melvira.dealer.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.ShopServer;
import stubserver.ShopState;

/** An article's details screen against the server stand-in: the article, commenting on it, following its seller. */
@RunWith(AppTestRunner.class)
public class InfoDetailsActivityTest {

    private ShopState state;
    private ShopState.User user;
    private ShopState.Article article;

    @Before
    public void logIn() {
        // The state comes from ShopServer.shared(), so comments and follows made by one test stay
        // for later ones; the tests count before acting instead of assuming fixed numbers.
        state = ShopServer.shared().state();
        user = Screens.logIn();
        synchronized (state) {
            article = state.article("1");
        }
    }

    private InfoDetailsActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, InfoDetailsActivity.class);
        intent.putExtra("info_details_id", article.id);
        intent.putExtra("isComment", false);
        final InfoDetailsActivity details = Robolectric.buildActivity(InfoDetailsActivity.class, intent).setup().get();
        // A non-empty title marks the article response as bound; settle then lets the rest of the
        // queued work run before any assertion.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(details, R.id.info_details_title_tv).length() > 0;
            }
        });
        Screens.settle();
        return details;
    }

    @Test
    public void theDetailsShowTheArticleItsSellerAndItsGoods() throws Exception {
        InfoDetailsActivity details = open();

        assertEquals(article.title, text(details, R.id.info_details_title_tv));
        WebView content = (WebView) details.findViewById(R.id.info_details_webview);
        assertTrue(shadowOf(content).getLastLoadData().data.contains(article.content));
        assertEquals(state.brand(article.bid).name, text(details, R.id.info_details_name_tv));
        assertEquals(article.goods.size() + "件相关商品", text(details, R.id.info_details_goods_tv));
    }

    @Test
    public void aSentCommentIsStoredAndShownOnTheScreen() throws Exception {
        final InfoDetailsActivity details = open();
        final int before;
        synchronized (state) {
            // Counted before sending because earlier tests may already have stored comments on
            // this same article.
            before = state.commentsOfArticle(article.id).size();
        }
        ((EditText) details.findViewById(R.id.comment_content_edt)).setText("陈列思路很实用");
        details.findViewById(R.id.comment_send_tv).performClick();
        final RecyclerView comments = (RecyclerView) details.findViewById(R.id.info_details_comment_rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the adapter gained exactly one row, and at least one
                // row view exists, so getChildAt(0) below is not null.
                return comments.getAdapter().getItemCount() == before + 1 && comments.getChildCount() > 0;
            }
        });
        Screens.settle();

        List<ShopState.Comment> stored;
        synchronized (state) {
            stored = state.commentsOfArticle(article.id);
        }
        assertEquals(before + 1, stored.size());
        // The test expects the new comment first, both in the stored list and in the first row on
        // screen.
        assertEquals("陈列思路很实用", stored.get(0).content);
        assertEquals(user.id, stored.get(0).userId);
        List<String> shown = Screens.visibleTexts(comments.getChildAt(0));
        assertTrue(shown.toString(), shown.contains("陈列思路很实用"));
        assertTrue(shown.toString(), shown.contains(user.nickname));
        // After a successful send, the input box is expected to be empty again.
        assertEquals("", text(details, R.id.comment_content_edt));
    }

    @Test
    public void followingTheSellerIsStoredAndTheLabelFollows() throws Exception {
        synchronized (state) {
            // Starting from an unfollowed seller means the label begins as the follow prompt,
            // whatever an earlier test left in the shared state.
            state.followedSellers(user).remove(article.bid);
        }
        final InfoDetailsActivity details = open();
        assertEquals("+ 关注", text(details, R.id.info_details_focus_tv));

        details.findViewById(R.id.info_details_focus_tv).performClick();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends once the label switches to the followed text; only then is the
                // stored follow checked.
                return text(details, R.id.info_details_focus_tv).equals("√ 已关注");
            }
        });
        synchronized (state) {
            assertTrue(state.followedSellers(user).contains(article.bid));
        }
    }
}
