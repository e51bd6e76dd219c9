package com.melvira.dealer.whitlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funny.addworddemo.DrawView;
import com.funny.addworddemo.view.AddWordFrame;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The lamp designer: opening with an item, scenes, placing lamps, an item's info, the cart, saving the picture. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class WhitLampTest {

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

    private static WhitLampActivity open(Intent intent) {
        return Robolectric.buildActivity(WhitLampActivity.class, intent).setup().get();
    }

    /** The pictures placed on the canvas, once there are count of them. */
    private static DrawView placed(WhitLampActivity screen, final int count) throws Exception {
        final DrawView canvas = (DrawView) screen.findViewById(R.id.whitlamp_draw_view);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canvas.getChildCount() == count;
            }
        });
        return canvas;
    }


    /** The content of the popup shown last. */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The list (a direct child of the popup's root, not a row's list of the same id) once it shows count rows. */
    private static RecyclerView list(View popup, int id, final int count) throws Exception {
        ViewGroup root = (ViewGroup) popup;
        RecyclerView found = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) found = (RecyclerView) root.getChildAt(i);
        }
        final RecyclerView rv = found;
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                        && rv.findViewHolderForAdapterPosition(count - 1) != null;
            }
        });
        return rv;
    }

    /** Taps the row of the list that shows this text. */
    private static void tap(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = (TextView) ((ViewGroup) rv.getChildAt(i)).getChildAt(0);
            if (text.equals(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    private static void waitForBackground(final DrawView canvas, final int width) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canvas.getBackground() instanceof BitmapDrawable
                        && ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth() == width;
            }
        });
    }

    @Test
    public void fromGoodsDetailsTheDesignerOpensWithTheItemOnAScene() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", "104");
        final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View collect = details.findViewById(R.id.details_collect_tv);
                return collect != null && collect.isShown();
            }
        });
        details.findViewById(R.id.commodity_details_more_iv).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.peipei_container_rl).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        assertEquals(WhitLampActivity.class.getName(), next.getComponent().getClassName());

        WhitLampActivity screen = open(next);
        DrawView canvas = placed(screen, 1);
        AddWordFrame frame = (AddWordFrame) canvas.getChildAt(0);
        assertEquals("104", frame.getGoodsId());
        waitForBackground(canvas, 1200);
    }

    @Test
    public void aSceneIsPickedByCategoryOrAPhotoTakenAsTheBackground() throws Exception {
        WhitLampActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), WhitLampActivity.class));
        DrawView canvas = placed(screen, 0);
        int scenes = Screens.calls("/pdb/getScene");
        screen.findViewById(R.id.whit_lamp_scenes_iv).performClick();
        Screens.waitForCall("/pdb/getScene", scenes + 1);
        View popup = popup();
        tap(list(popup, R.id.scen_pop_parent_title_rv, 2), "风格");
        // 全部 新中式 …: the styles of the chosen tab
        tap(list(popup, R.id.scen_pop_category_rv, 4), "新中式");
        Screens.waitForCall("/pdb/getScene", scenes + 2);
        String first = null;
        synchronized (state) {
            for (ShopState.Scene s : state.scenes) {
                if (first == null && s.cats.contains("23")) first = s.img;
            }
        }
        // four scenes and the footer
        RecyclerView shown = list(popup, R.id.scen_pop_rv, 5);
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scen_pop_item_iv).performClick();
        waitForBackground(canvas, 1200);
        // the first scene of that style: its placeholder's colour
        String[] parts = first.split("/");
        assertEquals(0xff000000 | Integer.parseInt(parts[parts.length - 2], 16),
                ((BitmapDrawable) canvas.getBackground()).getBitmap().getPixel(600, 337));

        // a photo instead: the camera hands back its picture
        screen.findViewById(R.id.whit_lamp_pictures_iv).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForBackground(canvas, 320);
    }
}
