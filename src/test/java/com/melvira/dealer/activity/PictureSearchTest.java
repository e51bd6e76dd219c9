/*
 * Runs search by photo under Robolectric's native graphics mode, in which bitmaps hold real
 * pixels, so the cropped image keeps the picture's colour. A generated picture is picked through
 * CameraSearchActivity's gallery request and cropped in CropImageActivity, and
 * PictureSearchActivity's results are compared with the goods expected for that colour. Each
 * screen is built from the intent the previous one started, and the test waits on the
 * /lists/isearch call count before reading the list.
 */
package com.melvira.dealer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.adapter.BaseListAdapter;
import com.melvira.dealer.bean.CaeraSearchBean;
import com.melvira.dealer.utils.imagecrop.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** Search by photo against the server stand-in: a gallery picture, cropped square, finds the goods of its colour. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureSearchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void aPictureFromTheGalleryFindsTheGoodsOfItsColour() throws Exception {
        // a photo of a lamp in the colour goods 103 and 113 are pictured in
        File photo = Screens.picture("lamp.png", 300, 400, 0xff16a085);

        Activity camera = Robolectric.buildActivity(CameraSearchActivity.class).setup().get();
        camera.findViewById(R.id.open_picture_tv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // The picked picture comes back as a file uri; the camera screen then starts the cropper
        // with a plain start rather than for a result, so getNextStartedActivity reads it.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent crop = shadowOf(camera).getNextStartedActivity();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Screens.settle();
        Screens.withText(cropper.getWindow().getDecorView(), "完成").performClick();
        Intent search = shadowOf(cropper).getNextStartedActivity();
        assertEquals(PictureSearchActivity.class.getName(), search.getComponent().getClassName());

        // Counted before the results screen is built, as its setup may send the search at once.
        int before = Screens.calls("/lists/isearch");
        Activity results = Robolectric.buildActivity(PictureSearchActivity.class, search).setup().get();
        Screens.waitForCall("/lists/isearch", before + 1);
        RecyclerView list = (RecyclerView) results.findViewById(R.id.picture_search_rv);
        List<String> ids = new ArrayList<>();
        for (CaeraSearchBean g : ((BaseListAdapter<CaeraSearchBean>) list.getAdapter()).getItems()) {
            ids.add(g.getId());
        }
        // The order is checked as well: the ids must be 103 then 113.
        assertEquals(Arrays.asList("103", "113"), ids);
    }
}
