/*
 * Publishes a recorded video starting from the main screen and checks it in the feed. The
 * information tab's release button opens a popup, and its video option starts a capture intent;
 * the test answers that intent with a small file in the cache directory. The
 * ReleaseArticleActivity intent that follows is built into an activity, which uploads the video
 * during setup. The test then types text and publishes, and checks the server's last post. It
 * opens the details screen from the first feed row and compares the player's URL with the server's
 * URL for the upload. The main screen's controller is kept so the screen can be destroyed at the
 * end.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.jzvd.JZVideoPlayerStandard;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Recording a video from the 发布 button of the information tab and publishing it; the post shows in the community feed and plays the upload. */
@RunWith(AppTestRunner.class)
public class ReleaseVideoTest {

    @Test
    public void aRecordedVideoIsUploadedPublishedAndPlayedFromTheFeed() throws Exception {
        final ShopState state = ShopServer.shared().state();
        // The user is fetched by mobile so the nickname can be compared on the details screen at
        // the end.
        final ShopState.User user = state.user("13800000000");
        // The controller, not just the activity, is kept so the screen can be paused, stopped and
        // destroyed after the assertions.
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = mainScreen.get();
        Screens.logIn();
        SpUtils.getDefault().putString(PrefKeys.locationProvinceName, "广东省");
        main.findViewById(R.id.frag_information_ll).performClick();
        main.findViewById(R.id.release_iv).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.release_video_iv).performClick();
        // settle runs the pending work, so the capture intent has been started before it is read.
        Screens.settle();

        // the recorder hands on to the system's capture screen, which hands back the recorded file
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        File recorded = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recorded.mp4");
        FileOutputStream out = new FileOutputStream(recorded);
        // These twelve bytes only give the file a known, non-zero length. That length is compared
        // below with the bytes the server stored.
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        // The recorded file comes back as a file Uri in the result intent's data, the way the
        // capture screen returns it.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ReleaseArticleActivity.class.getName(), next.getComponent().getClassName());

        // The count is taken before the release screen is built, because the video upload starts
        // during setup rather than on a tap.
        int uploads = Screens.calls("/upload/video");
        ReleaseArticleActivity release = Robolectric.buildActivity(ReleaseArticleActivity.class, next).setup().get();
        Screens.waitForCall("/upload/video", uploads + 1);
        ((EditText) release.findViewById(R.id.release_article_edt)).setText("展厅实拍：新款水晶吊灯");
        int adds = Screens.calls("/dynamic/add");
        release.findViewById(R.id.release_top_bar).findViewById(R.id.top_bar_right_tv).performClick();
        Screens.waitForCall("/dynamic/add", adds + 1);
        final ShopState.Post post;
        synchronized (state) {
            post = state.posts.get(state.posts.size() - 1);
            assertEquals("2", post.type);
            assertEquals("展厅实拍：新款水晶吊灯", post.content);
            // The post's video key looks up the stored upload. Equal lengths tie the published
            // post to the recorded file.
            assertEquals(recorded.length(), state.uploads.get(post.video).bytes.length);
        }

        // the 社区 page lists it first; it opens on its video
        final ViewPager pager = (ViewPager) main.findViewById(R.id.information_vp);
        // The pager belongs to the same main screen, which the earlier click left on the
        // information tab.
        final RecyclerView feed = InformationTab.feed(pager);
        // The new post does not appear in the feed at once, so the test polls until the first row
        // shows its text.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(feed.getChildAt(0)).contains("展厅实拍：新款水晶吊灯");
            }
        });
        feed.getChildAt(0).performClick();
        // In Robolectric a tap only records the started intent, so the test builds the details
        // activity from that intent itself.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DynamicDetailsVideoActivity.class.getName(), open.getComponent().getClassName());
        int finds = Screens.calls("/dynamic/find");
        DynamicDetailsVideoActivity details = Robolectric.buildActivity(DynamicDetailsVideoActivity.class, open).setup().get();
        // The player is read only after the /dynamic/find answer arrives, because the URL comes
        // from that answer.
        Screens.waitForCall("/dynamic/find", finds + 1);
        JZVideoPlayerStandard player = (JZVideoPlayerStandard) details.findViewById(R.id.dynamic_details_video_player);
        // String.valueOf turns the player's current URL into a string; an unset URL becomes "null"
        // and fails the comparison.
        assertEquals(state.urlOf(post.video), String.valueOf(player.getCurrentUrl()));
        assertTrue(Screens.visibleTexts(details.getWindow().getDecorView()).contains(user.nickname));
        // the closed main screen lets go of the events it observes (a later login would reload it)
        mainScreen.pause().stop().destroy();
    }
}
