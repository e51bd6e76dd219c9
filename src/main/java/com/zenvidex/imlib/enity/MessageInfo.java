/*
 * One row of the chat list: who sent it, its text, picture or voice content, its send state and
 * whether a timestamp header goes above it. isNeedShowTime decides that flag by comparing a new
 * row's time with its neighbour at the end of the list it will join.
 */
package com.zenvidex.imlib.enity;

import com.tencent.imsdk.TIMMessage;

import java.util.List;

/**
 * 聊天列表里的一条消息。type：1 对方发的，2 自己发的；sendState：3 发送中，4 失败，5 已发送。
 */
public class MessageInfo {
    /**
     * 两条消息相隔超过这个毫秒数才显示时间
     */
    private static final long SHOW_TIME_GAP = 5 * 60 * 1000;

    private int type;
    private String content;
    private String filepath;
    private String imageUrl;
    private String header;
    /**
     * Kept as a string. isNeedShowTime parses it with Long.parseLong, so a null or non-numeric
     * value makes that method answer true.
     */
    private String time;        //毫秒
    private boolean voice;
    private long voiceTime;
    private int sendState;
    private String msgId;
    private boolean needShowTime;
    private TIMMessage message;

    /**
     * 新消息和相邻的一条比较：历史消息插在最前面，和第一条比；新消息加在最后，和最后一条比。
     * 列表为空或相隔五分钟以上时显示时间。
     */
    public static boolean isNeedShowTime(boolean isHistory, List<MessageInfo> messages, String time) {
        if (messages == null || messages.isEmpty()) {
            return true;
        }
        // History rows are inserted at the head, so they are compared with the current first row.
        // Live rows go to the tail and are compared with the current last row.
        MessageInfo neighbour = isHistory ? messages.get(0) : messages.get(messages.size() - 1);
        try {
            // Example: times 1000000 and 1250000 give a gap of 250000 ms, which is under the
            // 300000 ms limit, so no header is shown. Taking the absolute value makes the order of
            // the two rows irrelevant.
            long gap = Long.parseLong(time) - Long.parseLong(neighbour.getTime());
            return Math.abs(gap) >= SHOW_TIME_GAP;
        } catch (NumberFormatException e) {
            // A null or non-numeric time on either row shows the header rather than hiding it.
            return true;
        }
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isVoice() {
        return voice;
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public long getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(long voiceTime) {
        this.voiceTime = voiceTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isNeedShowTime() {
        return needShowTime;
    }

    public void setNeedShowTime(boolean needShowTime) {
        this.needShowTime = needShowTime;
    }

    public TIMMessage getMessage() {
        return message;
    }

    public void setMessage(TIMMessage message) {
        this.message = message;
    }
}
