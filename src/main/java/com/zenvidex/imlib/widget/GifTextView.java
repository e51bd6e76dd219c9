/*
 * Shows chat text in which bracketed emoji keys are replaced by images from EmojiMap, either as
 * static pictures or as GIFs decoded into frame lists. setEmojiText cancels any running updater
 * and collects one GifFrame per recognised key with its character range. It then renders once
 * through advanceFrames and, if any frame holds more than one bitmap, posts a GifUpdater. Each
 * advanceFrames call rebuilds the spanned text with every emoji's current bitmap and steps each
 * emoji to its next frame. The updater holds the view weakly and re-posts itself every 600 ms
 * while animated emojis remain.
 */
package com.zenvidex.imlib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenvidex.imlib.util.CommonUtil;
import com.zenvidex.imlib.util.EmojiMap;
import com.zenvidex.imlib.util.GifDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示和动画gif表情的TextView
 */
@SuppressWarnings("UnusedDeclaration")
public class GifTextView extends TextView {

    public GifUpdater updater;

    private Handler handler;
    private String text;
    private boolean animated;
    /**
     * One entry per recognised emoji match, in text order; recreated by each setEmojiText call.
     */
    private ArrayList<GifFrame> frames = null;

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(false);
    }

    @SuppressLint("NewApi")
    public GifTextView(Context context) {
        super(context);
        setFocusableInTouchMode(false);
    }

    /**
     * 将text转换成frames
     *
     * @param text for parse
     * @return true if text contain smiles
     */
    private boolean parseEmojiText(String text) {
        this.text = text;
        // 提取表情名字
        Pattern p = Pattern.compile("\\[([\u4E00-\u9FA5\\w])+\\]");
        // The pattern matches one or more CJK or word characters inside square brackets, and the
        // whole match, brackets included, is the EmojiMap key.
        Matcher m = p.matcher(this.text);
        boolean hasImage = false;
        while (m.find()) {
            String emojiKey = m.group();
            Integer resId = EmojiMap.EMOJIS.get(emojiKey);
            if (null != resId) {
                if (animated) {
                    this.addAnimatedFrames(resId, m.start(), m.end());
                } else {
                    this.addStaticFrame(resId, m.start(), m.end());
                }
            }
            // Any bracketed match sets hasImage, even one missing from EmojiMap. Such text still
            // goes through advanceFrames and is set as a SpannableString with no span at that
            // place.
            hasImage = true;
        }
        return hasImage;
    }

    /**
     * 添加单一图片
     *
     * @param resId 图片id
     * @param start 图文内容起始位置
     * @param end   图文内容结束位置
     */
    private void addStaticFrame(int resId, int start, int end) {
        Bitmap emotionBitmap = BitmapFactory.decodeResource(getContext().getResources(), resId);
        ImageSpan emotionSpan = new ImageSpan(getContext(), emotionBitmap);
        GifFrame currentFrame = new GifFrame();
        currentFrame.currentIndex = 0;
        // frameCount 1 keeps currentIndex at 0 under the modulo in advanceFrames, so a static
        // emoji always shows the same bitmap and never counts as animated.
        currentFrame.frameCount = 1;
        currentFrame.startIndex = start;
        currentFrame.endIndex = end;
        currentFrame.duration = 100;
        currentFrame.bitmaps.add(emotionBitmap);
        this.frames.add(currentFrame);
    }

    /**
     * 添加gif图片
     *
     * @param resId 图片id
     * @param start 图文内容起始位置
     * @param end   图文内容结束位置
     */
    private void addAnimatedFrames(int resId, int start, int end) {
        GifDecoder gifDecoder = new GifDecoder();
        // The whole GIF is decoded up front: the first frame comes from getImage and the following
        // ones from nextBitmap, all kept in bitmaps.
        gifDecoder.read(getContext().getResources().openRawResource(resId));
        GifFrame curFrame = new GifFrame();
        curFrame.currentIndex = 0;
        curFrame.frameCount = gifDecoder.getFrameCount();
        curFrame.startIndex = start;
        curFrame.endIndex = end;
        curFrame.bitmaps.add(gifDecoder.getImage());
        // 将解码出的其余帧一张一张加入GifFrame
        for (int i = 1; i < gifDecoder.getFrameCount(); i++) {
            curFrame.bitmaps.add(gifDecoder.nextBitmap());
        }
        curFrame.duration = gifDecoder.getDelay();
        this.frames.add(curFrame);
    }

    /**
     * @param handler  消息处理者
     * @param text     文本内容
     * @param animated 是否显示动画
     */
    public void setEmojiText(final Handler handler, String text, boolean animated) {
        // Removes the previous updater's pending post from the previous handler before replacing
        // both, so a reused view stops animating old text.
        if (this.updater != null && this.handler != null) {
            this.handler.removeCallbacks(this.updater);
        }
        this.handler = handler;
        this.animated = animated;
        frames = new ArrayList<>();
        if (this.parseEmojiText(text)) {
            // text contain smiles - init gif updater
            // true if one of smiles animated
            // and set animation updater
            boolean startAnimation = this.advanceFrames(this);
            // Text with only static emojis is rendered once, and no updater is started.
            if (startAnimation) {
                this.startAnimation();
            }
        } else {
            // text not contain smiles
            setText(this.text);
        }
    }

    /**
     * 切换显示的帧
     *
     * @param tv 显示帧的控件
     * @return true 当gif被识别出来
     */
    public boolean advanceFrames(GifTextView tv) {
        // text not initialized, return
        if (tv.text == null || tv.text.equals("")) {
            // Empty or unset text renders nothing and returns false, which also stops a running
            // updater.
            return false;
        }
        // A fresh SpannableString is built from the plain text on each call, so spans from the
        // previous frame do not carry over.
        SpannableString ss = new SpannableString("" + tv.text);
        // 是否有gif表情
        boolean gifed = false;
        for (int i = 0; i < tv.frames.size(); i++) {
            GifFrame curFrame = tv.frames.get(i);
            if (curFrame.bitmaps.size() > 1) {
                gifed = true;
            }
            Bitmap bitmap = curFrame.bitmaps.get(curFrame.currentIndex);
            // 切到下一帧
            curFrame.currentIndex++;
            // Steps to the next bitmap and wraps around: with 3 frames the index goes 0, 1, 2, 0.
            // The bitmap taken above is the one shown this time.
            curFrame.currentIndex = curFrame.currentIndex % curFrame.frameCount;
            // Every emoji, static or animated, is scaled to a 30 dp square, and a new scaled
            // bitmap is created on every call.
            int emotionSize = CommonUtil.dp2px(tv.getContext(), 30.0F);
            if (gifed) {
                bitmap = Bitmap.createScaledBitmap(bitmap, emotionSize, emotionSize, true);
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, emotionSize, emotionSize, true);
            }
            ImageSpan newImageSpan = new ImageSpan(tv.getContext(), bitmap);
            // A frame whose range runs past the text ends the loop, leaving it and all later
            // frames without a span.
            if (curFrame.endIndex > ss.length()) {
                break;
            }
            // ss 当前帧中原text
            ss.setSpan(newImageSpan, curFrame.startIndex, curFrame.endIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
        // True when any frame has more than one bitmap, which is what keeps the updater
        // re-posting.
        return gifed;
    }

    /**
     * 显示动画或一张表情图片
     */
    public void startAnimation() {
        updater = new GifUpdater(this);
        // Needs the handler set by setEmojiText; the first update runs on the handler's next turn,
        // without delay.
        this.handler.post(this.updater);
    }

    private class GifFrame {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        int duration = 0;
        int currentIndex = 0;
        int frameCount = 0;
        int endIndex = 0;
        int startIndex = 0;

        ////III....Gif表情的属性.....III////

        public GifFrame() {
        }
    }

    public static final class GifUpdater implements Runnable {

        /**
         * Weak, so a queued updater does not keep the view in memory; once the view is collected,
         * run() does nothing and the loop ends.
         */
        private final WeakReference<GifTextView> viewRef;

        // GifUpdater实现自动刷新画面
        public GifUpdater(GifTextView gifView) {
            viewRef = new WeakReference<>(gifView);
        }

        @Override
        public void run() {
            GifTextView view = viewRef.get();
            if (view != null) {
                if (view.advanceFrames(view)) {
                    // Re-posts at a fixed 600 ms interval only while advanceFrames still reports
                    // an animated emoji.
                    view.handler.postDelayed(this, 600);
                }
            }
        }
    }
}
