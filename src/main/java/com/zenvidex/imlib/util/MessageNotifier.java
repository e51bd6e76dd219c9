/*
 * Turns incoming chat messages into a system notification and keeps an unread counter. The
 * singleton registers with MessageEvent when first created. Each TIMMessage it receives is
 * filtered by the enabled flag, conversation type, sender, receive option and open chat. It then
 * fetches the peer's profile asynchronously to get the title. The text comes from the message
 * elements and is reduced to display text through MessageParser. Listeners hear the count after
 * each shown notification and after clearing. One fixed notification id means a new notification
 * replaces the previous one.
 */
package com.zenvidex.imlib.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.R;
import com.zenvidex.imlib.enity.MessageEvent;
import com.zenvidex.imlib.enity.UserInfo;
import com.zenvidex.imlib.ui.activity.IMActivity;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;

public class MessageNotifier implements Observer {

    private static final String TAG = MessageNotifier.class.getSimpleName();

    private boolean notifyEnabled = true;
    /**
     * The fixed id means each notify replaces the prior notification and cancelNotification
     * removes it.
     */
    private final int notificationId = 1001;
    /**
     * "-1" stands for no open chat. A message whose conversation peer equals this value produces
     * no notification.
     */
    private String currentChatId = "-1";
    private static volatile MessageNotifier instance;
    /**
     * The counter is static. It is incremented only in showNotification and reset only in
     * clearUnreadCount.
     */
    private static int unreadCount = 0;

    public interface OnUnreadCountListener {
        void onUnreadCountChanged(int count);
    }

    private OnUnreadCountListener listener;

    private MessageNotifier() {
        // Registration happens once, when getInstance first builds the singleton. Until then no
        // messages reach this class.
        MessageEvent.getInstance().addObserver(this);
    }

    /**
     * Double-checked locking on a volatile field creates only one instance when threads race.
     */
    public static MessageNotifier getInstance() {
        if (instance == null) {
            synchronized (MessageNotifier.class) {
                if (instance == null) {
                    instance = new MessageNotifier();
                }
            }
        }
        return instance;
    }

    public void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    public void setCurrentChatId(String peer) {
        currentChatId = peer;
    }

    private void notifyIfNeeded(TIMMessage message) {
        if (message == null) return;
        if (notifyEnabled &&
                (message.getConversation().getType() == TIMConversationType.Group
                        || message.getConversation().getType() == TIMConversationType.C2C) &&
                !message.isSelf() &&
                message.getRecvFlag() != TIMGroupReceiveMessageOpt.ReceiveNotNotify &&
                !message.getConversation().getPeer().equals(currentChatId) &&
                message != null) {
            List<String> list = new ArrayList<>();
            list.add(message.getConversation().getPeer());
            // The lookup is asynchronous and the notification is shown from its callback. The
            // title is the profile nickname when a profile comes back. It falls back to the sender
            // id when the list is empty or the call fails.
            TIMFriendshipManager.getInstance().getUsersProfile(list, new TIMValueCallBack<List<TIMUserProfile>>() {
                @Override
                public void onSuccess(List<TIMUserProfile> result) {
                    showProfileNotification(result);
                }

                @Override
                public void onError(int code, String desc) {
                    Log.e(TAG, "getUsersProfile failed: " + code + " desc:" + desc);
                    showNotification(message, message.getSender());
                }

                public void showProfileNotification(List<TIMUserProfile> result) {
                    if (result != null && result.size() > 0) {
                        TIMUserProfile profile = result.get(0);
                        showNotification(message, profile.getNickName());
                    } else {
                        showNotification(message, message.getSender());
                    }
                }
            });
        }
    }

    private void showNotification(TIMMessage message, String title) {
        try {
            // The token must be a JSON object with "id" and "img" strings. Any exception ends the
            // method silently, and a failure before the increment below leaves the count
            // unchanged.
            String token = ImManager.getInstance().getToken();
            JSONObject jsonObject = new JSONObject(token);
            UserInfo bean = new UserInfo();
            bean.setId(jsonObject.getString("id"));
            bean.setUserImg(jsonObject.getString("img"));
            String text = formatText(getMessageText(message));
            NotificationManager notificationManager =
                    (NotificationManager) ImManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(ImManager.getContext());
            // The count is raised before the notification is built, so the listener receives a
            // count that includes this message.
            unreadCount++;
            Intent i = new Intent(ImManager.getContext(), IMActivity.class);
            i.putExtra("USER_BEAN", bean);
            i.putExtra("uqid", message.getConversation().getPeer());
            // Request code 0 with FLAG_CANCEL_CURRENT replaces the earlier pending intent. Tapping
            // therefore opens IMActivity for the peer of the latest message.
            PendingIntent pi = PendingIntent.getActivity(ImManager.getContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
            Bitmap bitmap = BitmapFactory.decodeResource(ImManager.getContext().getResources(), R.mipmap.new_logo);
            notificationBuilder.setContentTitle(title)
                    .setContentText(text)
                    .setAutoCancel(true)
                    .setLargeIcon(bitmap)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setTicker(title + ":" + text)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.mipmap.new_logo)
                    .setContentIntent(pi);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
            if (listener != null) {
                listener.onUnreadCountChanged(unreadCount);
            }
        } catch (Exception e) {

        }
    }

    public void clearUnreadCount() {
        unreadCount = 0;
        if (listener != null) {
            listener.onUnreadCountChanged(unreadCount);
        }
    }

    /**
     * Resets the counter and informs the listener before removing the shared notification.
     */
    public void cancelNotification() {
        clearUnreadCount();
        NotificationManager notificationManager =
                (NotificationManager) ImManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notificationId);
    }

    @Override
    public void update(java.util.Observable observable, Object data) {
        // Only TIMMessage payloads sent by MessageEvent are handled. Other updates are ignored.
        if (observable instanceof MessageEvent && data instanceof TIMMessage) {
            TIMMessage message = (TIMMessage) data;
            if (message != null) {
                notifyIfNeeded(message);
            }
        }
    }

    /**
     * A revoked message gives the revoke text. Otherwise the elements are joined in order: text
     * elements add their text, face elements add their data decoded as UTF-8, and sound elements
     * add "[语音]". Other element types add nothing.
     */
    public String getMessageText(TIMMessage message) {
        String str = getRevokedText(message);
        if (str == null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < message.getElementCount(); ++i) {
                TIMElem e = message.getElement(i);
                byte[] bytes;
                switch (e.getType()) {
                    case Text:
                        builder.append(((TIMTextElem) e).getText());
                        break;
                    case Face:
                        bytes = ((TIMFaceElem) e).getData();
                        if (bytes != null) {
                            builder.append(new String(bytes, Charset.forName("UTF-8")));
                        }
                        break;
                    case Sound:
                        builder.append("[语音]");
                        break;
                }
            }
            str = builder.toString();
        }
        return str;
    }

    /**
     * When images are present, the output is one "[图片]" per image followed by the texts, replacing
     * the parsed string. Remaining markup is then turned into plain text whether or not images were
     * found.
     */
    public String formatText(String content) {
        String parsed = MessageParser.normalize(content);
        List<String> image = MessageParser.getImageUrls(parsed);
        List<String> text = MessageParser.extractTexts(parsed);
        List<String> emojis = MessageParser.getEmojis(parsed);
        StringBuilder builder = new StringBuilder();
        if (image.size() > 0) {
            for (String url : image) {
                builder.append("[图片]");
            }
            if (text.size() > 0) {
                // Only the last entry is compared. remove(Object) then drops the first entry equal
                // to "发送", which is the last one unless the same string appears earlier.
                String s = text.get(text.size() - 1);
                if ("发送".equals(s)) {
                    text.remove(s);
                }
            }
            for (String t : text) {
                builder.append(t);
            }

            parsed = builder.toString();
        }
        if (emojis.size() > 0) {
            // Emoji conversion runs on the image-based output when images were found, otherwise on
            // the normalized input.
            parsed = MessageParser.getDisplayText(parsed);
        }

        return parsed;
    }

    /**
     * Returns null for a message that was not revoked, which tells getMessageText to build the
     * text from elements.
     */
    String getRevokedText(TIMMessage message) {
        String str = null;
        if (message.status() == TIMMessageStatus.HasRevoked) {
            str = message.getSender() + "撤回了一条消息";
        }

        return str;
    }

    /**
     * Restores the "no open chat" value so messages from every peer can notify again.
     */
    public void resetCurrentChatId() {
        currentChatId = "-1";
    }

    public void setListener(OnUnreadCountListener listener) {
        this.listener = listener;
    }

}
