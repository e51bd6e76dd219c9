/*
 * Full-screen picture preview that starts as an overlay on the tapped chat picture and animates
 * outward. onCreate wires the taps and registers on EventBus, which hands over the sticky
 * FullImageInfo at once. onShowImage starts the image load and, after layout, prepareStart places
 * the view over the original spot before animating it to full size. close runs the reverse
 * animation once and finishes with no window transition, or finishes at once when the sizes are
 * unknown.
 */
package com.zenvidex.imlib.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.zenvidex.imlib.R;
import com.zenvidex.imlib.enity.FullImageInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

/**
 * 大图预览: the chat posts a sticky FullImageInfo with the tapped picture's place on screen; the
 * picture grows from there to the whole screen, and a tap or back shrinks it back and closes.
 */
public class FullImageActivity extends AppCompatActivity {

    /**
     * Both the opening and closing animations, for the picture and the background, last this many
     * milliseconds.
     */
    private static final long DURATION = 250L;

    private View background;
    private ImageView imageView;
    private FullImageInfo imageInfo;
    /**
     * Set on the first close, so repeated taps or back presses during the shrink start no second
     * animation and no second finish.
     */
    private boolean closing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        background = findViewById(R.id.full_image_bg);
        imageView = (ImageView) findViewById(R.id.full_image_iv);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // Views first: the sticky event is delivered inside register.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onShowImage(FullImageInfo info) {
        // Removing the event stops the same picture from being delivered again to a later
        // subscriber.
        EventBus.getDefault().removeStickyEvent(info);
        imageInfo = info;
        String url = info.getImageUrl();
        // A null or empty address loads nothing, but the grow animation below still runs on
        // whatever the view shows.
        if (url != null && !"".equals(url)) {
            // Pictures just sent are still local files.
            RequestCreator request = url.startsWith("/")
                    ? Picasso.with(this).load(new File(url)) : Picasso.with(this).load(url);
            // fit needs the view to be measured, and Picasso defers the request until it is. The
            // loading picture is shown both while loading and on error.
            request.fit().centerInside().placeholder(R.mipmap.loading).error(R.mipmap.loading).into(imageView);
        }
        // Deferred until after layout, because prepareStart divides by the view's width and height
        // and reads its position on screen.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                // When the start place is unknown, the picture simply appears at full size and the
                // background keeps its layout alpha.
                if (prepareStart()) {
                    imageView.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                            .setDuration(DURATION).start();
                    background.animate().alpha(1f).setDuration(DURATION).start();
                }
            }
        });
    }

    /**
     * Puts the picture over the place it was tapped. False when that place is unknown.
     */
    private boolean prepareStart() {
        // A view size of zero would divide by zero below. A source size of zero or less would give
        // a zero or negative scale.
        if (imageInfo == null || imageInfo.getWidth() <= 0 || imageInfo.getHeight() <= 0
                || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        // The pivot sits at the top-left, so scale and translation together map the view's corner
        // onto the thumbnail's corner.
        imageView.setPivotX(0f);
        imageView.setPivotY(0f);
        // Example: a 200×150 thumbnail and a 1080×1920 view give scales 0.185 and 0.078, shrinking
        // the view to exactly the thumbnail's box, unevenly if the aspect ratios differ.
        imageView.setScaleX(imageInfo.getWidth() / (float) imageView.getWidth());
        imageView.setScaleY(imageInfo.getHeight() / (float) imageView.getHeight());
        // Moves the view's top-left from its laid-out screen position to the thumbnail's. Example:
        // a thumbnail at (40, 600) and a view at (0, 75) give (40, 525).
        imageView.setTranslationX(imageInfo.getLocationX() - location[0]);
        imageView.setTranslationY(imageInfo.getLocationY() - location[1]);
        background.setAlpha(0f);
        return true;
    }

    private void close() {
        if (closing) {
            return;
        }
        closing = true;
        // Same checks as prepareStart. When they fail, the activity closes at once without
        // animating.
        if (imageInfo == null || imageInfo.getWidth() <= 0 || imageInfo.getHeight() <= 0
                || imageView.getWidth() == 0 || imageView.getHeight() == 0) {
            finishWithoutTransition();
            return;
        }
        int[] location = new int[2];
        imageView.getLocationOnScreen(location);
        imageView.setPivotX(0f);
        imageView.setPivotY(0f);
        // getLocationOnScreen already includes the current translation, so that translation is
        // added back to get the offset from the laid-out position. This lets a close started in
        // the middle of the opening animation still land on the thumbnail.
        imageView.animate()
                .scaleX(imageInfo.getWidth() / (float) imageView.getWidth())
                .scaleY(imageInfo.getHeight() / (float) imageView.getHeight())
                .translationX(imageInfo.getLocationX() - location[0] + imageView.getTranslationX())
                .translationY(imageInfo.getLocationY() - location[1] + imageView.getTranslationY())
                .setDuration(DURATION)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        finishWithoutTransition();
                    }
                }).start();
        background.animate().alpha(0f).setDuration(DURATION).start();
    }

    private void finishWithoutTransition() {
        finish();
        // Zero animations replace the default window exit, so only the shrink is seen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        // Back runs the same shrink instead of the default finish.
        close();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destruction, so EventBus keeps no reference to this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
