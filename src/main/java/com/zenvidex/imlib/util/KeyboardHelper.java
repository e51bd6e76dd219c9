/*
 * Keeps one shared helper that holds the bound EditText and, after every edit, rebuilds the
 * field's ImageSpans from CommonUtil.replaceEmojiWithImages. bindEditText attaches a TextWatcher
 * and stores the field. release, called through LeakUtil, hides the keyboard and drops the field
 * only once the field's Activity is finishing, destroyed or cannot be found.
 */
package com.zenvidex.imlib.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 绑定聊天输入框：输入框里的表情文字（如[微笑]）显示成表情图片。
 * 输入框所在的Activity销毁后由LeakUtil.release解除绑定。
 */
public class KeyboardHelper {

    private static KeyboardHelper instance;

    private EditText editText;

    private KeyboardHelper() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot both see null and
     * create two.
     */
    public static synchronized KeyboardHelper getInstance() {
        if (instance == null) {
            instance = new KeyboardHelper();
        }
        return instance;
    }

    public void bindEditText(final EditText editText) {
        this.editText = editText;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Old image spans are removed first so that, after text is deleted or changed, no
                // picture is left over text it no longer matches.
                for (ImageSpan old : s.getSpans(0, s.length(), ImageSpan.class)) {
                    s.removeSpan(old);
                }
                SpannableString ss = CommonUtil.replaceEmojiWithImages(editText.getContext(), editText, s.toString());
                // Each span is moved onto the Editable at the start and end offsets it has in ss;
                // the typed text itself is left in place.
                for (ImageSpan span : ss.getSpans(0, ss.length(), ImageSpan.class)) {
                    s.setSpan(span, ss.getSpanStart(span), ss.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        });
    }

    /**
     * 输入框所在的Activity已经结束时，收起键盘并解除绑定
     */
    void release(Context appContext) {
        if (editText == null) {
            return;
        }
        // The field's context may be a wrapper around the Activity, so findActivity unwraps it.
        Activity activity = findActivity(editText.getContext());
        // While the Activity is still alive the binding is kept; the system service comes from
        // appContext rather than the field's context.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            InputMethodManager imm = (InputMethodManager) appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            editText = null;
        }
    }

    private static Activity findActivity(Context context) {
        // Walks base contexts down the ContextWrapper chain; it returns null when the chain ends
        // at a plain Context that is not an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
