/*
 * Drives the chat and conversation screens against the IM SDK classes and the ShopState of the
 * shared ShopServer. Before each test the user logs in and signs in to IM. Screens are opened
 * through open so that after each test every one is paused, stopped and destroyed, and
 * FileProvider's static root cache is cleared. Incoming messages are injected with
 * TIMManager.receiveMessage and stored ones are read back with stored. List rows are found by
 * laying the RecyclerView out at a fixed size and matching names.
 */
package com.melvira.dealer.activity.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.AppTestRunner;
import com.melvira.dealer.R;
import com.melvira.dealer.Screens;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.MessageContactActivity;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.SpUtils;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.zenvidex.imlib.enity.UserInfo;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.zenvidex.imlib.util.MessageNotifier;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ShopServer;
import stubserver.ShopState;

/** Chatting with a shop and the conversation list, on the IM stand-in, against the server stand-in. */
@RunWith(AppTestRunner.class)
public class MessagesTest {

    private ShopState.User user;
    /**
     * Every controller a test opens, in order, so that closeScreens can tear each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup runs the activity through create and resume and makes it visible, so the returned
        // activity is on screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Closed screens let go of the IM events they observe. */
    @After
    public void closeScreens() throws Exception {
        for (ActivityController<?> controller : opened) {
            // Each screen is taken through the lifecycle in order: pause, then stop, then destroy.
            controller.pause().stop().destroy();
        }
        // a photo taken puts this test's storage roots in FileProvider's static cache; the next test has other ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Logged in, and signed in to IM with the stored IM info, as MainActivity does after a login. */
    @Before
    public void logInAndSignInToIm() throws Exception {
        user = Screens.logIn();
        SpUtils.getDefault().putString(PrefKeys.username, user.username);
        Screens.imLogIn(user);
    }

    /** The messages the IM stand-in keeps in the conversation with this peer, newest first. */
    public static List<TIMMessage> stored(String peer) throws Exception {
        // Results arrive through a callback, so a flag is set on both success and error and then
        // polled. On error the list comes back empty.
        final List<TIMMessage> all = new ArrayList<>();
        final boolean[] done = {false};
        TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer).getMessage(100, null,
                new TIMValueCallBack<List<TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        done[0] = true;
                    }

                    @Override
                    public void onSuccess(List<TIMMessage> msgs) {
                        all.addAll(msgs);
                        done[0] = true;
                    }
                });
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });
        return all;
    }

    private static String text(TIMMessage m) {
        // The first element is cast to TIMTextElem, so a message whose first element is of another
        // type throws ClassCastException.
        return ((TIMTextElem) m.getElement(0)).getText();
    }

    private static View rowOf(MessageCenterActivity screen, String name) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.message_rv);
        // Laying the list out at 1080 by 1920 gives it child rows to scan. Only rows that fit in
        // that size are searched.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView nameTv = (TextView) row.findViewById(R.id.message_item_name_tv);
            // Rows without a name view are skipped. The method returns null when no name matches,
            // which is the condition openList polls on.
            if (nameTv != null && name.equals(nameTv.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aTextSentToAShopFromItsStorefrontIsStoredAndShownInTheChat() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrandActivity.class);
        intent.putExtra("brand_id", "1");
        BrandActivity brand = open(BrandActivity.class, intent);
        // The test waits for the brand page request and settles before using the service button.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.calls("/lists/brand") > 0;
            }
        });
        Screens.settle();

        brand.findViewById(R.id.brand_kefu_tv).performClick();
        Intent chat = shadowOf(brand).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        // The chat's peer is "brand_" followed by the brand id passed in.
        assertEquals("brand_1", chat.getStringExtra("uqid"));

        final IMActivity screen = open(IMActivity.class, chat);
        // The chat adds a relation with the peer when it opens. The last assertion finds that
        // relation in the state.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.calls("/im/addRelation") > 0;
            }
        });
        ((EditText) screen.findViewById(R.id.edit_text)).setText("请问有现货吗");
        screen.findViewById(R.id.emotion_send).performClick();
        Screens.settle();

        List<TIMMessage> msgs = stored("brand_1");
        // stored returns the newest message first, so index 0 is the message just sent. isSelf
        // marks it as sent by this user.
        assertEquals("请问有现货吗", text(msgs.get(0)));
        assertTrue(msgs.get(0).isSelf());
        assertTrue(Screens.visibleTexts(screen.findViewById(R.id.chat_list)).contains("请问有现货吗"));
        assertTrue(ShopServer.shared().state().imRelations.get(user.id).contains("brand_1"));
    }

    private static void receive(String peer, String nickname, String text) {
        // The peer's profile is set before the message arrives, which gives the conversation list
        // a nickname to show.
        TIMFriendshipManager.getInstance().setUserProfile(peer, nickname, "");
        TIMMessage incoming = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        incoming.addElement(elem);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, peer, incoming);
    }

    private MessageCenterActivity openList(final String name) throws Exception {
        final MessageCenterActivity screen = open(MessageCenterActivity.class, null);
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Polls until the conversation with this name has a row, then settles so its views
                // are bound.
                return rowOf(screen, name) != null;
            }
        });
        Screens.settle();
        return screen;
    }

    @Test
    public void anIncomingMessageShowsInTheConversationListWithItsUnreadCount() throws Exception {
        receive("brand_2", "品牌二客服", "您好，货已发出");

        MessageCenterActivity screen = openList("品牌二客服");
        View row = rowOf(screen, "品牌二客服");
        TextView unread = (TextView) row.findViewById(R.id.tv_read_count);
        assertEquals(View.VISIBLE, unread.getVisibility());
        // A single received, unread message gives the count 1, and the row shows its text.
        assertEquals("1", unread.getText().toString());
        assertEquals("您好，货已发出", ((TextView) row.findViewById(R.id.message_item_content_tv)).getText().toString());
        // the shop has no picture: its row shows the default one, also where another's picture was
        ImageView avatar = (ImageView) row.findViewById(R.id.message_item_iv);
        // loading_error is set first and the row is then rebound in place, so the check passes
        // only if binding sets the default image.
        avatar.setImageResource(R.drawable.loading_error);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.message_rv);
        list.getAdapter().onBindViewHolder(list.getChildViewHolder(row), list.getChildAdapterPosition(row));
        assertEquals(R.drawable.message_header_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deletingAConversationRemovesIt() throws Exception {
        receive("brand_3", "品牌三客服", "新品到货");

        MessageCenterActivity screen = openList("品牌三客服");
        rowOf(screen, "品牌三客服").findViewById(R.id.message_item_delete_tv).performClick();
        Screens.settle();

        // The row is gone from the screen, and the conversation is gone from the SDK's list.
        assertEquals(null, rowOf(screen, "品牌三客服"));
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            assertFalse("brand_3".equals(c.getPeer()));
        }
    }
    @Test
    public void aContactOpensItsChat() throws Exception {
        ShopState state = ShopServer.shared().state();
        synchronized (state) {
            // The user's relation set is created if missing, then both brands are added as
            // contacts.
            if (!state.imRelations.containsKey(user.id)) state.imRelations.put(user.id, new LinkedHashSet<String>());
            state.imRelations.get(user.id).add("brand_2");
            state.imRelations.get(user.id).add("brand_4");
        }
        ShopState.Brand pictureless = state.brand("4");
        String logo = pictureless.logo;
        // Brand 4's logo is blanked only until the contact list has been laid out, so its row is
        // built without a picture. The logo is restored right after.
        pictureless.logo = "";
        MessageCenterActivity centre = open(MessageCenterActivity.class, null);
        centre.findViewById(R.id.top_bar_right_iv).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(MessageContactActivity.class.getName(), intent.getComponent().getClassName());
        // Counting /im/contacts calls first means the wait passes only on this screen's own
        // request.
        int lists = Screens.calls("/im/contacts");
        MessageContactActivity contacts = open(MessageContactActivity.class, intent);
        Screens.waitForCall("/im/contacts", lists + 1);
        RecyclerView rv = (RecyclerView) contacts.findViewById(R.id.message_contact_rv);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        pictureless.logo = logo;
        View row = null;
        int withoutPicture = -1;
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Finds the row of the contact to chat with, and the adapter position of the contact
            // whose logo was blanked.
            if ("星耀灯饰".contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText())) row = rv.getChildAt(i);
            if ("光之屿".contentEquals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText())) withoutPicture = rv.getChildAdapterPosition(rv.getChildAt(i));
        }
        // a row that showed another contact's picture shows the default one for a contact without
        ImageView avatar = (ImageView) row.findViewById(R.id.message_item_iv);
        avatar.setImageResource(R.drawable.loading_error);
        // The pictureless contact's position is bound into another contact's holder to check the
        // image reset. The holder is then rebound to its own position so that the click opens the
        // right chat, brand_2.
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), withoutPicture);
        assertEquals(R.drawable.message_header_default, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(row), rv.getChildAdapterPosition(row));
        row.performClick();
        Intent chat = shadowOf(contacts).getNextStartedActivity();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());

        IMActivity screen = open(IMActivity.class, chat);
        ((EditText) screen.findViewById(R.id.edit_text)).setText("在吗");
        screen.findViewById(R.id.emotion_send).performClick();
        Screens.settle();
        assertEquals("在吗", text(stored("brand_2").get(0)));
    }

    @Test
    public void aPhotoTakenInTheChatIsUploadedAndSentAsAPicture() throws Exception {
        // The CAMERA permission is granted so the photo button starts the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = IMActivity.createIntent(RuntimeEnvironment.getApplication(), new UserInfo(), "brand_4");
        IMActivity screen = open(IMActivity.class, intent);
        screen.findViewById(R.id.chat_function_photograph).performClick();
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The chat creates the target file under dealer/photo before starting the capture. The
        // newest file by modification time is taken, since earlier files may remain there.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "dealer/photo").listFiles();
        File shot = shots[0];
        for (File f : shots) {
            if (f.lastModified() >= shot.lastModified()) shot = f;
        }
        // A small PNG is written into that file, because no camera app fills it.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(shot);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        int uploads = Screens.calls("/upload");
        // The OK result with no data makes the chat upload the file. The wait passes once /upload
        // has been called one more time.
        shadowOf(screen).receiveResult(capture, android.app.Activity.RESULT_OK, null);
        Screens.waitForCall("/upload", uploads + 1);
        String sent = text(stored("brand_4").get(0));
        // The picture is sent as a text message holding an img tag whose URL points to the
        // uploaded file under the server's base.
        assertTrue(sent, sent.startsWith("<img src=\"" + ShopServer.shared().state().base + "/files/upload/"));

        // a text that then fails to send is marked failed, with the picture still in the list
        TIMManager.getInstance().logout(null);
        ((EditText) screen.findViewById(R.id.edit_text)).setText("收到了吗");
        screen.findViewById(R.id.emotion_send).performClick();
        Screens.settle();
        View row = Screens.withText(screen.findViewById(R.id.chat_list), "收到了吗");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        View failed = row.findViewById(R.id.chat_item_fail);
        assertTrue(failed != null && failed.isShown());
    }

    @Test
    public void aMessagesNotificationOpensItsChat() throws Exception {
        // Notifications are enabled and no chat is marked current, so the incoming message raises
        // a notification.
        MessageNotifier.getInstance().setNotifyEnabled(true);
        MessageNotifier.getInstance().resetCurrentChatId();
        receive("brand_1", "品牌一客服", "您的订单已发货");
        Screens.settle();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification is the one this message raised. Its title is the nickname set by
        // receive.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("品牌一客服", shadowOf(shown).getContentTitle().toString());
        // The notification's PendingIntent must hold an intent that opens IMActivity for brand_1.
        Intent chat = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(IMActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("brand_1", chat.getStringExtra("uqid"));
        final IMActivity screen = open(IMActivity.class, chat);
        // The chat opened from the notification must show the earlier message.
        Screens.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.visibleTexts(screen.findViewById(R.id.chat_list)).contains("您的订单已发货");
            }
        });

        // a voice message of 75 s, the widest bubble and none of the text in the row it takes
        TIMMessage voice = new TIMMessage();
        TIMSoundElem sound = new TIMSoundElem();
        sound.setDuration(75);
        voice.addElement(sound);
        TIMManager.getInstance().receiveMessage(TIMConversationType.C2C, "brand_1", voice);
        Screens.settle();
        View row = Screens.withText(screen.findViewById(R.id.chat_list), "75''");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // The content text must be four full-width spaces, with no message text.
        assertEquals("　　　　", ((TextView) row.findViewById(R.id.chat_item_content_text)).getText().toString());
    }
}
