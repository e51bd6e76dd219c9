/*
 * Read-only, ordered table from emoji key text to a drawable resource. The emoji panel lists its
 * keys in this order, and its delete key treats only these keys as single units.
 */
package com.zenvidex.imlib.util;

import com.zenvidex.imlib.R;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表情文字到表情图片（GIF）的对应，按表情面板里的顺序
 */
public class EmojiMap {

    public static final Map<String, Integer> EMOJIS;

    static {
        // LinkedHashMap keeps insertion order, which sets the panel's cell order. The unmodifiable
        // wrapper makes any put on EMOJIS throw.
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("[微笑]", R.drawable.emoji_smile);
        map.put("[大笑]", R.drawable.emoji_laugh);
        map.put("[哭]", R.drawable.emoji_cry);
        map.put("[生气]", R.drawable.emoji_angry);
        map.put("[惊讶]", R.drawable.emoji_surprise);
        map.put("[爱心]", R.drawable.emoji_heart);
        map.put("[赞]", R.drawable.emoji_good);
        map.put("[再见]", R.drawable.emoji_bye);
        EMOJIS = Collections.unmodifiableMap(map);
    }

    private EmojiMap() {
    }
}
