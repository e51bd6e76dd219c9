/*
 * Drives the article release screen from start to finish against the stub shop server. The test
 * logs in, stores a province in preferences, types text, returns one picture through the photo
 * picker's result and taps the top bar's right view to publish. It then checks that the server's
 * post list grew by one, holding the user, text, province and an uploaded image. Last, it checks
 * that a fresh main screen shows that post in the first row of the information tab's feed. Before
 * each action the test counts the requests for a path, then waits until that count rises by one.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Publishing an article (text and a picture) from the release screen; it shows in the community feed of the information tab. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseArticleActivityTest {

    /** A picture in the gallery, as the photo picker hands back its path. */
    private static String galleryPicture() throws Exception {
        // The picture is drawn at 64 by 48 pixels in a single colour. Only its absolute path
        // reaches the activity, because the picker's list extra carries paths, not files.
        return Screens.picture("gallery.png", 64, 48, Color.rgb(200, 120, 40)).getAbsolutePath();
    }

    @Test
    public void aPublishedArticleIsStoredAndShownInTheCommunityFeed() throws Exception {
        final ShopState state = ShopServer.shared().state();
        final ShopState.User user = Screens.logIn();
        SpUtils.getDefault().putString(PrefKeys.locationProvinceName, "广东省");
        // The server thread mutates these lists, so the count is read under the state's lock. The
        // later assertion expects exactly this count plus one.
        final int postsBefore;
        synchronized (state) {
            postsBefore = state.posts.size();
        }

        Intent intent = new Intent(RuntimeEnvironment.application, ReleaseArticleActivity.class);
        intent.putExtra("article_type", 1);
        ReleaseArticleActivity release = Robolectric.buildActivity(ReleaseArticleActivity.class, intent).setup().get();
        ((EditText) release.findViewById(R.id.release_article_edt)).setText("新到一批水晶吊灯，欢迎同行来店交流");

        // the album button opens the photo picker; the user picks one picture
        release.findViewById(R.id.release_input_album).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(release).getNextStartedActivityForResult();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(galleryPicture());
        // Counting /upload calls before the result is delivered lets waitForCall wait for exactly
        // one more request, not for any earlier one.
        int uploads = Screens.calls("/upload");
        shadowOf(release).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_img_list_select", picked));
        // This wait makes sure the image upload has reached the server before the publish tap
        // below.
        Screens.waitForCall("/upload", uploads + 1);

        int adds = Screens.calls("/dynamic/add");
        release.findViewById(R.id.release_top_bar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/dynamic/add", adds + 1);

        ShopState.Post post;
        synchronized (state) {
            assertEquals(postsBefore + 1, state.posts.size());
            // The new post is taken as the last element, so this depends on the server appending
            // posts to the end of its list.
            post = state.posts.get(state.posts.size() - 1);
        }
        assertEquals(user.id, post.userId);
        assertEquals("新到一批水晶吊灯，欢迎同行来店交流", post.content);
        assertEquals("广东省", post.location);
        assertEquals(1, post.imgs.size());
        // The post's only image entry must be a key in the server's uploads map, which ties it to
        // the file sent by the upload call.
        assertTrue(state.uploads.containsKey(post.imgs.get(0)));

        // the information tab's 社区 page lists it first
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.logIn();
        RecyclerView feed = InformationTab.feed(InformationTab.open(main));
        // Only the first child row is read, so the post passes only if the feed lists it first.
        List<String> shown = Screens.visibleTexts(feed.getChildAt(0));
        assertTrue(shown.toString(), shown.contains("新到一批水晶吊灯，欢迎同行来店交流"));
        assertTrue(shown.toString(), shown.contains(user.nickname));
    }
}
