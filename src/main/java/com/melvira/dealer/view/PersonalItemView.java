/*
 * A clickable row with a title text and a content text. Their first values come from indices 0 and
 * 1 of the PersonalItemView styleable, and the two setters can replace them later.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

public class PersonalItemView extends RelativeLayout {

    private TextView titleView;
    private TextView contentView;

    public PersonalItemView(Context context) {
        this(context, null);
    }

    public PersonalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.personal_item_view_layout, this);
        titleView = (TextView) findViewById(R.id.personal_item_title);
        contentView = (TextView) findViewById(R.id.personal_item_content);
        // A clickable view takes the pressed state on touch, so personal_item_selector can show
        // its pressed look even when no click listener is set.
        setClickable(true);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.personal_item_selector));
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PersonalItemView);
        String title = ta.getString(0);
        String content = ta.getString(1);
        ta.recycle();

        titleView.setText(title);
        contentView.setText(content);
    }

    /**
     * Overwrites the title read from XML; the content text is left as it was.
     */
    public void setPersonalTitleText(CharSequence title) {
        titleView.setText(title);
    }

    public void setPersonalContentText(CharSequence content) {
        contentView.setText(content);
    }
}
