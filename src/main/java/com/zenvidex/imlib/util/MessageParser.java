/*
 * Pulls parts out of a chat message string with regular expressions: image sources, the first
 * link's texts and address, the text between tags, and the markup tokens found. decode turns
 * numeric character references into characters and a few named entities into symbols; it runs
 * after tags are removed, so an escaped &lt;b&gt; ends as visible text instead of being stripped.
 */
package com.zenvidex.imlib.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析聊天消息内容。内容是文字（表情写作[微笑]），或网页端发来的HTML：
 * 图片 &lt;img src="地址"&gt;，商品卡片是包着图片和文字的链接 &lt;a href="商品地址"&gt;…&lt;/a&gt;，
 * 其它标签和 &amp;#128512; 这样的字符引用（网页端的表情）只能按纯文字显示。
 */
public class MessageParser {
    /**
     * Group 1 is the src value between single or double quotes; the value itself cannot contain a
     * quote.
     */
    private static final Pattern IMAGE = Pattern.compile("<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>", Pattern.CASE_INSENSITIVE);
    /**
     * DOTALL lets the link body span lines, and the lazy body ends at the first closing a tag.
     */
    private static final Pattern LINK = Pattern.compile("<a\\b[^>]*?\\bhref\\s*=\\s*[\"']([^\"']*)[\"'][^>]*>(.*?)</a>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern TAG = Pattern.compile("<[^>]+>");
    private static final Pattern MARKUP = Pattern.compile("<[^>]+>|&#x?[0-9a-fA-F]+;|&[a-zA-Z]+;");
    private static final Pattern CHAR_REF = Pattern.compile("&#(x?)([0-9a-fA-F]+);");
    private static final Pattern LINE_BREAK = Pattern.compile("<br\\s*/?>|\\r?\\n", Pattern.CASE_INSENSITIVE);

    private MessageParser() {
    }

    /**
     * 所有图片地址，按出现顺序
     */
    public static List<String> getImageUrls(String content) {
        List<String> urls = new ArrayList<>();
        Matcher m = IMAGE.matcher(content);
        while (m.find()) {
            urls.add(m.group(1));
        }
        return urls;
    }

    /**
     * 标签之间的文字，去掉首尾空白，空的不要
     */
    public static List<String> extractTexts(String content) {
        List<String> texts = new ArrayList<>();
        // Example: '<p>Hi</p><p> </p>' splits into '', 'Hi', '', ' '; after trim only 'Hi' is
        // kept.
        for (String part : TAG.split(content)) {
            String text = decode(part).trim();
            if (text.length() > 0) {
                texts.add(text);
            }
        }
        return texts;
    }

    /**
     * 商品卡片：链接里的文字（名称、价格…）加上链接地址；不是商品卡片时为空
     */
    public static List<String> getCommodityInfo(String content) {
        List<String> info = new ArrayList<>();
        Matcher m = LINK.matcher(content);
        // Only the first link is read; its texts come first and the address is always the last
        // element.
        if (m.find()) {
            info.addAll(extractTexts(m.group(2)));
            info.add(m.group(1));
        }
        return info;
    }

    /**
     * 内容里的HTML标签和字符引用，有的话要用getDisplayText显示
     */
    public static List<String> getEmojis(String content) {
        List<String> marks = new ArrayList<>();
        Matcher m = MARKUP.matcher(content);
        while (m.find()) {
            marks.add(m.group());
        }
        return marks;
    }

    /**
     * 去掉标签、还原字符引用后的纯文字
     */
    public static String getDisplayText(String content) {
        return decode(TAG.matcher(content).replaceAll("")).trim();
    }

    /**
     * 换行变成空格，用于一行显示的通知
     */
    public static String normalize(String content) {
        // Example: 'a<br/>b\r\nc' becomes 'a b c'.
        return LINE_BREAK.matcher(content).replaceAll(" ").trim();
    }

    private static String decode(String text) {
        Matcher m = CHAR_REF.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String replacement;
            try {
                // With the x the digits are read as hex, else as decimal; '&#1F;' fails to parse
                // as decimal and, like an out-of-range code point, is kept as written.
                int codePoint = Integer.parseInt(m.group(2), m.group(1).length() > 0 ? 16 : 10);
                replacement = new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                replacement = m.group();
            }
            // quoteReplacement is needed because a decoded '$' or '\' would otherwise be read as a
            // group reference or escape.
            m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(sb);
        // &amp; goes last so '&amp;lt;' ends as the text '&lt;' instead of being decoded twice
        // into '<'.
        return sb.toString()
                .replace("&nbsp;", " ")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&quot;", "\"")
                .replace("&amp;", "&");
    }
}
