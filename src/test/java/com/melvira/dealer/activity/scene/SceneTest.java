/*
 * Tests for the my-scenes list and its edit screen under Robolectric, with native graphics so a
 * real bitmap can be encoded as the camera's photo. Scenes are seeded straight into ShopState's
 * myScenes list under its lock. The screens then load them from the server, and each test checks
 * both the server state and the list rows after a save, rename or delete. Rows appear only after
 * the server answers, so the tests poll with Screens.waitFor or wait on call counts.
 */
package com.melvira.dealer.activity.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.config.PhotoPaths;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.ShopState;

/** My scenes (the Mine tab's 我的场景): the list, adding one from the camera, renaming and deleting one. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {

    private ShopState state;
    private ShopState.User user;

    @Before
    public void logIn() {
        state = ShopServer.shared().state();
        user = Screens.logIn();
    }

    /**
     * Appends a scene owned by the logged-in user. The nanoTime suffix gives each call its own id,
     * and the path points at an image under the server's base address. The object is returned so a
     * test can check that same instance later.
     */
    private ShopState.MyScene addScene(String title) {
        synchronized (state) {
            ShopState.MyScene m = new ShopState.MyScene();
            m.id = "t" + System.nanoTime();
            m.userId = user.id;
            m.title = title;
            m.path = state.base + "/files/img/1200x675/607d8b/t.png";
            state.myScenes.add(m);
            return m;
        }
    }

    /** The list once the stand-in has answered and the first row is laid out. */
    private static RecyclerView list(final MineSceneActivity screen) throws Exception {
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the item count can be non-zero before layout has
                // given the first row a holder.
                return rv.getAdapter().getItemCount() > 0 && rv.findViewHolderForAdapterPosition(0) != null;
            }
        });
        return rv;
    }

    /** The edit screen the list opens for its first scene. */
    private static EditSceneActivity editFirst(MineSceneActivity screen) throws Exception {
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only records the started intent in Robolectric; the edit activity is then
        // built from that intent by hand.
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(EditSceneActivity.class, next).setup().get();
    }

    /**
     * True if any scene in the server state has this id; the scan runs under the lock.
     */
    private boolean listed(String id) {
        synchronized (state) {
            for (ShopState.MyScene m : state.myScenes) {
                if (m.id.equals(id)) return true;
            }
            return false;
        }
    }

    @Test
    public void theListShowsTheUsersScenesTheLatestFirst() throws Exception {
        addScene("门店橱窗");
        MineSceneActivity screen = Robolectric.buildActivity(MineSceneActivity.class).setup().get();
        // The scene just added must be row 0, since the list shows the latest first.
        assertEquals("门店橱窗", Screens.text(list(screen), 0, R.id.tv));
    }

    @Test
    public void aPhotoFromTheCameraIsUploadedNamedAndListed() throws Exception {
        // Stores false for scene_open_camera before the screen is built, so every run starts from
        // the same preference.
        SpUtils.getInstance(PrefKeys.spFileName).putBoolean("scene_open_camera", false);
        MineSceneActivity screen = Robolectric.buildActivity(MineSceneActivity.class).setup().get();
        list(screen);
        screen.findViewById(R.id.top_bar_view).findViewById(R.id.top_bar_right_tv).performClick();
        // The top bar's right text opens a chooser dialog, and its camera entry is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.open_camera_tv).performClick();

        // the landscape hint comes first; the camera opens once it is confirmed
        Dialog hint = ShadowDialog.getLatestDialog();
        assertEquals("横屏拍照，效果更好", ((TextView) hint.findViewById(R.id.message_tv)).getText().toString());
        hint.findViewById(R.id.confirm_tv).performClick();
        // Runs the work posted to the main looper, so the camera intent has been started before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // the camera writes its photo to the file the output uri names (in the photo folder)
        Bitmap photo = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(90, 140, 200));
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file name is the output uri's last segment, placed inside PhotoPaths.photoDir, where
        // the screen looks for the photo.
        OutputStream out = new FileOutputStream(new File(PhotoPaths.photoDir, output.getLastPathSegment()));
        photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        int uploads = Screens.calls("/upload");
        // The data intent is null: with EXTRA_OUTPUT set, the result carries only RESULT_OK and
        // the image sits in the file.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Screens.waitForCall("/upload", uploads + 1);

        Intent next = shadowOf(screen).getNextStartedActivity();
        // After the upload the screen starts the edit screen, which is built here from that
        // intent.
        EditSceneActivity edit = Robolectric.buildActivity(EditSceneActivity.class, next).setup().get();
        ((EditText) edit.findViewById(R.id.edt)).setText("新店展厅");
        int stores = Screens.calls("/pdb/storeScene");
        edit.findViewById(R.id.save_tv).performClick();
        Screens.waitForCall("/pdb/storeScene", stores + 1);

        ShopState.MyScene added;
        synchronized (state) {
            // addScene and the save both append, so the newest stored scene is the last element.
            // Its path must be a key in state.uploads, which ties it to the upload.
            added = state.myScenes.get(state.myScenes.size() - 1);
            assertEquals("新店展厅", added.title);
            assertTrue(state.uploads.containsKey(added.path));
        }
        // the list reloads with it first
        final RecyclerView rv = (RecyclerView) screen.findViewById(R.id.rv);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rv.findViewHolderForAdapterPosition(0) != null && "新店展厅".equals(Screens.text(rv, 0, R.id.tv));
            }
        });
    }

    @Test
    public void aRenamedSceneIsListedUnderItsNewName() throws Exception {
        // The scene object is kept so the rename can be checked on the same instance the server
        // edits.
        ShopState.MyScene scene = addScene("旧名称");
        MineSceneActivity screen = Robolectric.buildActivity(MineSceneActivity.class).setup().get();
        EditSceneActivity edit = editFirst(screen);
        EditText name = (EditText) edit.findViewById(R.id.edt);
        // The edit screen opens filled with the scene's current title.
        assertEquals("旧名称", name.getText().toString());
        name.setText("客厅效果图");
        int edits = Screens.calls("/pdb/editScene");
        edit.findViewById(R.id.save_tv).performClick();
        Screens.waitForCall("/pdb/editScene", edits + 1);

        synchronized (state) {
            assertEquals("客厅效果图", scene.title);
        }
        final RecyclerView rv = list(screen);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "客厅效果图".equals(Screens.text(rv, 0, R.id.tv));
            }
        });
    }

    @Test
    public void aDeletedSceneIsNoLongerListed() throws Exception {
        ShopState.MyScene scene = addScene("要删除的场景");
        MineSceneActivity screen = Robolectric.buildActivity(MineSceneActivity.class).setup().get();
        EditSceneActivity edit = editFirst(screen);
        // The edit screen's top-bar right text asks for confirmation in a dialog, and right_tv
        // confirms.
        edit.findViewById(R.id.top_bar_view).findViewById(R.id.top_bar_right_tv).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否删除该场景？", ((TextView) confirm.findViewById(R.id.message_tv)).getText().toString());
        int deletes = Screens.calls("/pdb/delScene");
        confirm.findViewById(R.id.right_tv).performClick();
        Screens.waitForCall("/pdb/delScene", deletes + 1);

        // The delete is checked on the server state first; the reloaded list must then no longer
        // start with the deleted title.
        assertFalse(listed(scene.id));
        final RecyclerView rv = list(screen);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !"要删除的场景".equals(Screens.text(rv, 0, R.id.tv));
            }
        });
    }
}
