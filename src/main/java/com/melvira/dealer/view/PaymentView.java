/*
 * Shows one payment option as an icon, a name and a description, all set once from the PaymentView
 * styleable. The constructor looks up the child views before it calls initAttrs, because initAttrs
 * writes into them.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

public class PaymentView extends RelativeLayout {

    private ImageView iconView;
    private TextView nameTextView;
    private TextView descTextView;
    private ImageView selectedImageView;

    public PaymentView(Context context) {
        this(context, null);
    }

    public PaymentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.payment_view_layout, this);

        iconView = (ImageView) findViewById(R.id.payment_iv);
        nameTextView = (TextView) findViewById(R.id.payment_name_tv);
        descTextView = (TextView) findViewById(R.id.payment_desc_tv);
        selectedImageView = (ImageView) findViewById(R.id.payment_selected_iv);

        initAttrs(context, attrs);
    }


    private void initAttrs(Context context, AttributeSet attrs) {
        // Indices 0, 1 and 2 are read as the icon, name and description. A missing attribute
        // yields null, which leaves that child with no image or empty text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PaymentView);
        Drawable icon = typedArray.getDrawable(0);
        String name = typedArray.getString(1);
        String desc = typedArray.getString(2);
        typedArray.recycle();

        iconView.setImageDrawable(icon);
        nameTextView.setText(name);
        descTextView.setText(desc);

    }

}
