/*
 * Static helpers used across the library. They convert density-independent units, turn bracketed
 * emoji tokens into inline images, format times and durations, and clear input-method references
 * to a finished context. The methods are independent and share no state.
 */
package com.zenvidex.imlib.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {


    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5.0, so the result is 5.
        return (int) (dp * scale + 0.5f);
    }

    public static SpannableString replaceEmojiWithImages(Context context, TextView textView, String str) {
        SpannableString ss = new SpannableString(str);
        Resources resources = context.getResources();
        // Matches bracketed tokens of CJK or word characters. Only tokens found in EmojiMap.EMOJIS
        // are turned into images.
        Pattern pattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");
        Matcher matcher = pattern.matcher(ss);
        while (matcher.find()) {
            String key = matcher.group();
            int start = matcher.start();
            Integer id = EmojiMap.EMOJIS.get(key);
            if (id != null) {
                // The image edge is the text size times 13/8. The float is cast to int before the
                // multiply, so a 32px font gives 416 / 8 = 52px square bitmaps.
                int size = (int) textView.getTextSize() * 13 / 8;
                Bitmap bitmap = BitmapFactory.decodeResource(resources, id);
                Bitmap bitmapScaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmapScaled);
                // The span covers exactly the matched token, brackets included. The underlying
                // string keeps the token text.
                ss.setSpan(imageSpan, start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }

    public static String getCurrentTimeString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(System.currentTimeMillis());
    }

    public static String formatDuration(long duration) {
        // Milliseconds are cast to int and then divided into whole seconds. For example, 125000
        // becomes 125s, which is 2 minutes and 5 seconds and prints as "02:05".
        duration = (int) duration / 1000;
        int minute = (int) (duration / 60);
        int second = (int) (duration % 60);
        // Minutes and seconds below 10 get a leading zero. Minutes of 100 or more print in full,
        // so 6005s gives "100:05".
        return minute < 10 ? (second < 10 ? "0" + minute + ":0" + second : "0" + minute + ":" + second) : (second < 10 ? minute + ":0" + second : minute + ":" + second);
    }

    /**
     * Each unit is what remains after the larger units are removed, and zero units are omitted.
     * For example, 3,723,000 ms gives 0d, 1h, 2 min and 3s, which prints as "1h2′3″". An input
     * under one second returns an empty string.
     */
    public static String formatElapsed(Long millis) {
        Integer s = 1000;
        Integer m = s * 60;
        Integer h = m * 60;
        Integer d = h * 24;

        Long day = millis / d;//计算差多少天
        Long hour = (millis - day * d) / h;//计算差多少小时
        Long min = (millis - day * d - hour * h) / m;//计算差多少分钟
        Long sec = (millis - day * d - hour * h - min * m) / s;//计算差多少秒

        StringBuffer buffer = new StringBuffer();
        if (day > 0) {
            buffer.append(day + "d");
        }
        if (hour > 0) {
            buffer.append(hour + "h");
        }
        if (min > 0) {
            buffer.append(min + "′");
        }
        if (sec > 0) {
            buffer.append(sec + "″");
        }
        return buffer.toString();
    }

    public static long getMinutesDifference(String minMillis, String maxMillis) {
        long min = Long.valueOf(minMillis);
        long max = Long.valueOf(maxMillis);

        // Only the minutes part within the hour is returned. The difference is taken modulo a day,
        // then modulo an hour, then divided into minutes. A difference of 90 minutes (5,400,000
        // ms) returns 30. Input that is not numeric throws NumberFormatException.
        long diff = max - min;
        long withinDay = diff % (24 * 60 * 60 * 1000);
        long withinHour = withinDay % (60 * 60 * 1000);
        return withinHour / (60 * 1000);
    }

    public static String formatDateTime(String timeString) {
        long time = Long.valueOf(timeString);
        // The input string is epoch milliseconds written as decimal text. The output uses the
        // default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(new Date(time));
    }


    /**
     * Finds the InputMethodManager's private view fields by reflection and clears any that hold a
     * view from the given context. Fields are checked in array order. The loop stops at the first
     * field holding a view from another context. Lookup and access failures are only printed.
     */
    public static void fixInputMethodLeak(Context context) {
        if (context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        String[] fieldNames = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field field;
        for (int i = 0; i < fieldNames.length; i++) {
            String fieldName = fieldNames[i];
            try {
                field = imm.getClass().getDeclaredField(fieldName);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }
                Object obj = field.get(imm);
                if (obj != null && obj instanceof View) {
                    View view = (View) obj;
                    // This compares identity, so only views created with this exact Context
                    // instance are cleared.
                    if (view.getContext() == context) {
                        field.set(imm, null);
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
