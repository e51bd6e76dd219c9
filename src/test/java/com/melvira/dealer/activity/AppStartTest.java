/*
 * Runs the app's start sequence in one Robolectric test with native graphics on a 360x640dp xhdpi
 * screen. It grants the splash's permissions, moves the main looper clock past the splash delay,
 * and follows each recorded intent by building the next activity itself: the introduction, then
 * MainActivity. Once the home RecyclerView has filled, it prints and checks the visible texts. It
 * then lays out and draws the decor view into a bitmap, saved as a PNG.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as a user meets it: splash (permissions granted), its timer, the introduction on a
 * first run, then the main screen with the home tab filled from the server stand-in. Prints the
 * visible texts and writes target/start-screenshot.png (the README's start command runs this).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void startsFromTheSplashToTheHomeTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting before setup means the splash finds SplashActivity.permissions already held, so
        // the test never has to answer a permission request.
        shadowOf(app).grantPermissions(SplashActivity.permissions);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the looper clock forward 3.1 s so the delayed step the splash posts runs; the next
        // started intent is the introduction, as on a first run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, next).setup().get();
        ViewPager pages = (ViewPager) intro.findViewById(R.id.introduction_vp);
        // Jumps to the last page without animation; the idle that follows lets that page's
        // fragment create its view before getView is read.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = ((android.support.v4.app.FragmentPagerAdapter) pages.getAdapter())
                .getItem(pages.getCurrentItem()).getView();
        last.findViewById(R.id.btn).performClick();
        next = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        final View root = main.getWindow().getDecorView();
        final RecyclerView home = (RecyclerView) root.findViewById(R.id.home_rv);
        // Waits until the adapter has items and more than one child is laid out, so that more than
        // the first module is on screen when the texts are read.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getAdapter().getItemCount() > 0 && home.getChildCount() > 1;
            }
        });
        Screens.settle(); // the pictures arrive
        List<String> texts = Screens.visibleTexts(root);
        System.out.println("visible texts: " + texts);
        // the home tab shows the modules the stand-in serves: its icon entries and headlines
        assertTrue(texts.contains("全部分类"));
        assertTrue(texts.contains("限时抢购"));
        assertTrue(texts.contains("头条"));
        assertTrue(texts.contains("我的"));

        // Measures and lays out the decor view at its current size with EXACTLY specs, so draw
        // renders the same frame the texts came from.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start-screenshot.png");
        // Creates the target directory if needed, so the FileOutputStream can open the file.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
