package com.melvira.dealer.adapter.message.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.view.SparseViewHolder;
import com.zenvidex.imlib.enity.ContactInfo;
import com.zenvidex.imlib.util.MessageParser;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.List;

/**
 * One conversation row showing the name, avatar, last message preview, time and unread count. The
 * count comes from the IM SDK's C2C conversation keyed by appkey.
 */
public class MessageViewHolder extends SparseViewHolder implements View.OnClickListener {

    private RelativeLayout rootLayout;
    protected OnItemClickListener clickListener;

    private TextView nameText;
    private TextView deleteText;
    private TextView contentText;
    private ImageView avatarView;
    private TextView timeText;
    private TextView unreadText;
    private TIMConversation conversation;

    public MessageViewHolder(View itemView) {
        super(itemView);

        avatarView = (ImageView) findView(R.id.message_item_iv);
        rootLayout = (RelativeLayout) findView(R.id.root_rl);
        nameText = (TextView) findView(R.id.message_item_name_tv);
        deleteText = (TextView) findView(R.id.message_item_delete_tv);
        contentText = (TextView) findView(R.id.message_item_content_tv);
        timeText = (TextView) findView(R.id.message_time);
        unreadText = (TextView) findView(R.id.tv_read_count);
        rootLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // The badge stays hidden until a bind finds unread messages.
        unreadText.setVisibility(View.GONE);
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void bindContact(ContactInfo contactInfo) {
        // Falls back to the appkey when the user name is an empty string.
        nameText.setText("".equals(contactInfo.getUserName()) ? contactInfo.getAppkey() : contactInfo
                .getUserName());
        // An avatar request is made only for a non-empty image string; an empty one shows the default.
        if (!"".equals(contactInfo.getImg())) {
            Picasso.with(context)
                    .load(contactInfo.getImg())
                    .fit()
                    .transform(new ImageLoader.RoundedTransformation(8))
                    .placeholder(R.drawable.message_header_default)
                    .error(R.drawable.loading_error)
                    .into(avatarView);
        } else {
            Picasso.with(context).cancelRequest(avatarView);
            avatarView.setImageResource(R.drawable.message_header_default);
        }
        bindContent(contactInfo.getLastMsg());
        if (contactInfo.getTime() != 0) {
            // A time of 0 leaves the text untouched. Otherwise "000" is appended to the seconds
            // value to give milliseconds, e.g. 1500000000 becomes "1500000000000".
            timeText.setText(DateUtils.formatTime(contactInfo.getTime() + "000"));
        }

        conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C,
                contactInfo.getAppkey());
        TIMConversationExt timConversationExt = new TIMConversationExt(conversation);
        long count = timConversationExt.getUnreadMessageNum();
        if (count == 0) {
            unreadText.setVisibility(View.GONE);
        } else {
            unreadText.setVisibility(View.VISIBLE);
            // Converted to a String because setText with a number would be read as a resource id.
            unreadText.setText("" + count);
        }
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the row clears the badge locally; a delete tap does not. Both go to the
        // listener with the tapped view, so the caller can tell them apart by id.
        switch (v.getId()) {
            case R.id.root_rl:
                unreadText.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        if (clickListener != null) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }

    /**
     * If the content has images, the preview is one "[图片]" per image followed by the texts, with a
     * trailing "发送" text dropped. For example, 2 images with texts ["hi", "发送"] give "[图片][图片]hi".
     * Without images the raw content is kept. Special markers are converted afterwards in either
     * case.
     */
    public void bindContent(String content) {
        List<String> imgs = MessageParser.getImageUrls(content);
        List<String> texts = MessageParser.extractTexts(content);
        List<String> specials = MessageParser.getEmojis(content);
        StringBuilder lastMsg = new StringBuilder();
        if (imgs.size() > 0) {
            for (String img : imgs) {
                lastMsg.append("[图片]");
            }
            if (texts.size() > 0) {
                String last = texts.get(texts.size() - 1);
                if ("发送".equals(last)) {
                    texts.remove(last);
                }
            }
            for (String text : texts) {
                lastMsg.append(text);
            }
            content = lastMsg.toString();
        }
        if (specials.size() > 0) {
            content = MessageParser.getDisplayText(content);
        }
        contentText.setText(content);
    }
}
