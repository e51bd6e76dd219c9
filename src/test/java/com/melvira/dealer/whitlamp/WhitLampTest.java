/*
 * Drives the lamp designer (WhitLampActivity) against the shared stub shop server, from opening it
 * with an item to saving the composed picture. Most steps follow one pattern: read a server path's
 * call count, click, wait until the count has grown by one, then wait until the views show the
 * expected rows or children. Scene and lamp popups are walked through their RecyclerViews with
 * list and tap, and lamps are dragged and pinched with hand-built MotionEvents from touch.
 * Expected names, prices, favourites and cart counts come from the server's ShopState, which the
 * tests lock while reading lists or changing it.
 */
package com.melvira.dealer.whitlamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.funny.addworddemo.DrawView;
import com.funny.addworddemo.view.AddWordFrame;
import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.ShopCarActivity;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.PhotoPaths;

import java.awt.image.BufferedImage;
import java.io.File;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.ShopServer;
import stubserver.ShopState;

/** The lamp designer: opening with an item, scenes, placing lamps, an item's info, the cart, saving the picture. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class WhitLampTest {

    /**
     * The stub server's data, used both to set up a case (removing a favourite) and to compute
     * what the screens should show.
     */
    private ShopState state;
    private ShopState.User user;

    @Before
    public void logIn() {
        // Runs before each test, so every test has a logged-in user whose favourites and cart
        // lines it can check.
        state = ShopServer.shared().state();
        user = Screens.logIn();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * first requests have been made when this returns.
     */
    private static WhitLampActivity open(Intent intent) {
        return Robolectric.buildActivity(WhitLampActivity.class, intent).setup().get();
    }

    /** The pictures placed on the canvas, once there are count of them. */
    private static DrawView placed(WhitLampActivity screen, final int count) throws Exception {
        // Every child of the canvas is one placed picture (the tests cast them to AddWordFrame);
        // the check is equality, so placed(screen, 0) confirms that nothing is on the canvas yet.
        final DrawView canvas = (DrawView) screen.findViewById(R.id.whitlamp_draw_view);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canvas.getChildCount() == count;
            }
        });
        return canvas;
    }


    /** The list (a direct child of the popup's root, not a row's list of the same id) once it shows count rows. */
    private static RecyclerView list(View popup, int id, final int count) throws Exception {
        // Only direct children are scanned, so a RecyclerView with the same id inside a row is
        // never picked; if several direct children match, the last one wins.
        ViewGroup root = (ViewGroup) popup;
        RecyclerView found = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == id) found = (RecyclerView) root.getChildAt(i);
        }
        final RecyclerView rv = found;
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requiring a view holder at the last position means the rows have been laid out,
                // which tap needs: for four scenes and a footer, count is 5 and a holder must
                // exist at position 4.
                return rv.getAdapter() != null && rv.getAdapter().getItemCount() == count
                        && rv.findViewHolderForAdapterPosition(count - 1) != null;
            }
        });
        return rv;
    }

    /** Taps the row of the list that shows this text. */
    private static void tap(RecyclerView rv, String text) {
        // Only attached rows are searched, and each row's first child must be the TextView holding
        // the label; the AssertionError names the missing text so a failure shows what was not
        // found.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView tv = (TextView) ((ViewGroup) rv.getChildAt(i)).getChildAt(0);
            if (text.equals(tv.getText().toString())) {
                tv.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /**
     * The width tells which picture became the background: the tests pass 1200 for a scene picture
     * from the server and 320 for the 320 by 180 bitmap the test hands back as a camera photo.
     */
    private static void waitForBackground(final DrawView canvas, final int width) throws Exception {
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return canvas.getBackground() instanceof BitmapDrawable
                        && ((BitmapDrawable) canvas.getBackground()).getBitmap().getWidth() == width;
            }
        });
    }

    /** A touch on the canvas with one or two fingers at (x, y) pairs. */
    private static void touch(View canvas, int action, float... xy) {
        // Values are read in (x, y) pairs, so n is the number of fingers and a trailing odd value
        // is dropped; pointer ids run 0 to n-1.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime; the zeros are meta state, button
        // state, device id, edge flags, source and flags, and the two 1f values are the x and y
        // precision.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
    }

    /** Places the first lamp of a lamp category from the lamp popup. */
    private static AddWordFrame placeLamp(WhitLampActivity screen, String category, int lamps) throws Exception {
        // The count is read before the click so that each waitForCall below can require exactly
        // one more call: one when the popup opens and one more after the category is chosen.
        int lists = Screens.calls("/pdb/getGoodsList");
        screen.findViewById(R.id.whit_lamp_light_iv).performClick();
        Screens.waitForCall("/pdb/getGoodsList", lists + 1);
        View popup = Screens.popup();
        tap(list(popup, R.id.lamp_pop_parent_title_rv, 3), category);
        Screens.waitForCall("/pdb/getGoodsList", lists + 2);
        // One row per lamp plus one extra row, as with the scene list and its footer: two lamps
        // give 3 rows.
        RecyclerView shown = list(popup, R.id.lamp_pop_rv, lamps + 1);
        shown.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.scen_pop_item_iv).performClick();
        // Child 0 is the lamp only because the callers open the designer without an item, so the
        // canvas holds nothing else.
        return (AddWordFrame) placed(screen, 1).getChildAt(0);
    }

    @Test
    public void fromGoodsDetailsTheDesignerOpensWithTheItemOnAScene() throws Exception {
        // The goods id asserted after the designer opens is this value passed as sku_id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
        intent.putExtra("sku_id", "104");
        final ProductDetailsActivity details = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
        // Waiting for the collect view to be shown makes sure the details have loaded before the
        // menu is used.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View collect = details.findViewById(R.id.details_collect_tv);
                return collect != null && collect.isShown();
            }
        });
        details.findViewById(R.id.commodity_details_more_iv).performClick();
        // The menu is a PopupWindow, reached through the application's shadow as the most recent
        // one.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.peipei_container_rl).performClick();
        // The started intent is only recorded, not run, so the test opens the designer itself with
        // it.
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
        // With a plain intent nothing is placed, and this checks the canvas is still empty before
        // a scene is picked.
        DrawView canvas = placed(screen, 0);
        int scenes = Screens.calls("/pdb/getScene");
        screen.findViewById(R.id.whit_lamp_scenes_iv).performClick();
        Screens.waitForCall("/pdb/getScene", scenes + 1);
        View popup = Screens.popup();
        tap(list(popup, R.id.scen_pop_parent_title_rv, 2), "风格");
        // 全部 新中式 …: the styles of the chosen tab
        tap(list(popup, R.id.scen_pop_category_rv, 4), "新中式");
        Screens.waitForCall("/pdb/getScene", scenes + 2);
        String first = null;
        // Scenes are read under the lock; the first scene in server order whose categories contain
        // "23" is taken to be the row at adapter position 0.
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
        // The camera intent is only recorded; receiveResult hands back the bitmap under "data",
        // where an ACTION_IMAGE_CAPTURE result with no output file carries its picture.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitForBackground(canvas, 320);
    }

    @Test
    public void aLampOfACategoryIsPlacedMovedAndScaled() throws Exception {
        WhitLampActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), WhitLampActivity.class));
        // 吸顶灯: two lamps (108, 109)
        AddWordFrame lamp = placeLamp(screen, "吸顶灯", 2);
        assertEquals("108", lamp.getGoodsId());
        assertEquals("10801", lamp.getSkuId());
        Screens.settle();

        View canvas = screen.findViewById(R.id.whitlamp_draw_view);
        // The test takes the lamp's place in the canvas to be its translation, so its centre is
        // translation plus half its size.
        float x = lamp.getTranslationX() + lamp.getWidth() / 2f;
        float y = lamp.getTranslationY() + lamp.getHeight() / 2f;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_MOVE, x + 60, y + 40);
        touch(canvas, MotionEvent.ACTION_UP, x + 60, y + 40);
        // A drag of (60, 40) must move the centre by the same amount, to within half a pixel.
        assertEquals(x + 60, lamp.getTranslationX() + lamp.getWidth() / 2f, 0.5f);
        assertEquals(y + 40, lamp.getTranslationY() + lamp.getHeight() / 2f, 0.5f);

        // two fingers spread from 40 to 80 px apart: twice the size
        x += 60;
        y += 40;
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        // The pointer index 1 is packed into the action bits: the second finger comes down 40 px
        // to the right while the first is held.
        touch(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, x + 40, y);
        // Only the second finger moves, from 40 to 80 px away, so the expected scale is 80 / 40 =
        // 2 from a start of 1.
        touch(canvas, MotionEvent.ACTION_MOVE, x, y, x + 80, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        assertEquals(2f, lamp.getScaleX(), 0.01f);
    }

    @Test
    public void aPlacedLampsInfoShowsItsPricesAndItIsFavourited() throws Exception {
        // Removing the favourite first makes the toggle below an add, whatever earlier tests left
        // behind.
        synchronized (state) {
            state.favoriteGoods(user).remove("108");
        }
        WhitLampActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), WhitLampActivity.class));
        AddWordFrame lamp = placeLamp(screen, "吸顶灯", 2);
        Screens.settle();

        // a double tap on the lamp opens its info
        View canvas = screen.findViewById(R.id.whitlamp_draw_view);
        float x = lamp.getTranslationX() + lamp.getWidth() / 2f;
        float y = lamp.getTranslationY() + lamp.getHeight() / 2f;
        int infos = Screens.calls("/pdb/getGoodsInfo");
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        // Each touch is stamped with SystemClock.uptimeMillis, so idling the looper 100 ms puts
        // the second tap 100 ms after the first, inside the 300 ms double-tap timeout of Android's
        // GestureDetector.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        touch(canvas, MotionEvent.ACTION_DOWN, x, y);
        touch(canvas, MotionEvent.ACTION_UP, x, y);
        Screens.waitForCall("/pdb/getGoodsInfo", infos + 1);
        View info = Screens.popup();
        List<String> texts = Screens.visibleTexts(info);
        ShopState.Goods goods = state.goods("108");
        assertTrue(texts.toString(), texts.contains(goods.name));
        assertTrue(texts.toString(), texts.contains(state.brand(goods.bid).name));
        assertTrue(texts.toString(), texts.contains("收藏商品"));

        // choosing a spec shows its price
        ShopState.Sku second = goods.skus.get(1);
        ViewGroup values = (ViewGroup) info.findViewById(R.id.spec_content_fl);
        for (int i = 0; i < values.getChildCount(); i++) {
            if (second.spec.equals(((TextView) values.getChildAt(i)).getText().toString())) values.getChildAt(i).performClick();
        }
        // The price is formatted to two decimals, e.g. "99.5" becomes "99.50"; setScale(2) throws
        // ArithmeticException for a price with more than two decimals.
        assertEquals(new BigDecimal(second.price).setScale(2).toPlainString(),
                ((TextView) info.findViewById(R.id.goods_info_price_tv)).getText().toString());

        int toggles = Screens.calls("/favorites/toggle");
        info.findViewById(R.id.collect_goods_tv).performClick();
        Screens.waitForCall("/favorites/toggle", toggles + 1);
        synchronized (state) {
            assertTrue(state.favoriteGoods(user).contains("108"));
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
    }

    /** The designer as the goods details fragment opens it: with a sku and its goods. */
    private static WhitLampActivity openWith(String skuId, String goodsId) {
        // The goods id goes in under the key "cid".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhitLampActivity.class);
        intent.putExtra("sku_id", skuId);
        intent.putExtra("cid", goodsId);
        return open(intent);
    }

    @Test
    public void thePlacedLampsGoToTheCartAndTheCartOpens() throws Exception {
        WhitLampActivity screen = openWith("10402", "104");
        placed(screen, 1);
        int before;
        synchronized (state) {
            // A sku not yet in the cart has no line, counted as 0, so the add must leave the line
            // at one more than before either way.
            ShopState.CartLine line = state.cartLine(user, "10402");
            before = line == null ? 0 : line.number;
        }
        int adds = Screens.calls("/cart/add");
        screen.findViewById(R.id.whit_lamp_add_shopcart_iv).performClick();
        Screens.waitForCall("/cart/add", adds + 1);
        synchronized (state) {
            assertEquals(before + 1, state.cartLine(user, "10402").number);
        }
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.whit_lamp_shop_iv).performClick();
        assertEquals(ShopCarActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theComposedPictureIsSavedToThePhotoFolder() throws Exception {
        WhitLampActivity screen = openWith("10402", "104");
        DrawView canvas = placed(screen, 1);
        waitForBackground(canvas, 1200);
        Screens.settle();
        // No wait follows the click: the toast and the file must exist by the time performClick
        // returns.
        screen.findViewById(R.id.whit_lamp_save_iv).performClick();

        String tip = ShadowToast.getTextOfLatestToast();
        assertTrue(tip, tip.startsWith("图片已保存至" + PhotoPaths.photoDir));
        // The file path is whatever follows the fixed prefix in the toast.
        BufferedImage saved = ImageIO.read(new File(tip.substring("图片已保存至".length())));
        assertEquals(canvas.getWidth(), saved.getWidth());
        assertEquals(canvas.getHeight(), saved.getHeight());
        // the lamp (its placeholder's colour) in the middle of the scene
        View lamp = canvas.getChildAt(0);
        // The sample point is the lamp's centre on the canvas, which must match the saved
        // picture's coordinates since the sizes are checked equal above.
        int rgb = saved.getRGB((int) (lamp.getTranslationX() + lamp.getWidth() / 2f), (int) (lamp.getTranslationY() + lamp.getHeight() / 2f));
        int want = 0x2980b9;
        // Shifts 0, 8 and 16 compare blue, green and red in turn, each allowed to differ by up to
        // 12.
        for (int shift = 0; shift <= 16; shift += 8) {
            assertEquals(want >> shift & 0xff, rgb >> shift & 0xff, 12);
        }
    }
}
