/*
 * Search bar view that inflates its own layout into itself, moves its container below the status
 * bar, and sets the hint, right text and right icon from XML attributes. The camera icon opens the
 * camera search screen. The right icon works as a toggle, and its selected state is passed to an
 * optional OnSearchListener. Hint and right text can also be changed later through the setters.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.CameraSearchActivity;
import com.melvira.dealer.utils.StatusBarUtils;

/**
 * Description: 搜索条
 */
public class TopSearchBarView extends RelativeLayout implements View.OnClickListener{
    private EditText searchEditText;
    private TextView rightText;
    private ImageView rightIcon;
    private ImageView cameraIcon;

    // call back to respond
    private OnSearchListener searchListener;

    /**
     * Receives the right icon's selected state as it stands after each tap.
     */
    public interface OnSearchListener {
        void onToggle(boolean status);
    }

    public TopSearchBarView(Context context) {
        this(context, null);
    }

    public TopSearchBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.top_search_bar_view_layout, this);
        RelativeLayout container = (RelativeLayout) findViewById(R.id.container);
        // add status bar height
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getLayoutParams();
        params.setMargins(0, StatusBarUtils.getStatusBarHeight(context), 0, 0);
        container.setLayoutParams(params);
        searchEditText = (EditText) findViewById(R.id.search_edt);
        rightText = (TextView) findViewById(R.id.search_right_tv);
        rightIcon = (ImageView) findViewById(R.id.search_right_iv);
        rightIcon.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.camera_iv);
        cameraIcon.setOnClickListener(this);
        // Attributes are read only after every view is found, because initAttributes writes into
        // those views.
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TopSearchBarView);
        // Indexes 0 to 3 of the TopSearchBarView styleable are read in turn; a missing string
        // gives null and a missing boolean gives false, so both right views start hidden unless
        // the XML turns them on.
        String editHint = attributes.getString(0);
        String rightText = attributes.getString(1);
        boolean showRightText = attributes.getBoolean(2, false);
        boolean showRightIcon = attributes.getBoolean(3, false);
        
        searchEditText.setHint(editHint);
        // The local rightText hides the field of the same name, so the field needs the this.
        // prefix.
        this.rightText.setText(rightText);
        this.rightText.setVisibility(showRightText ? VISIBLE : GONE);
        rightIcon.setVisibility(showRightIcon ? VISIBLE : GONE);

        // The TypedArray goes back to the framework here and must not be read after this call.
        attributes.recycle();
    }

    public void setSearchHintText(CharSequence text) {
        searchEditText.setHint(text);
    }

    public void setSearchRightText(CharSequence text) {
        this.rightText.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_iv:
                // open camera page
                CameraSearchActivity.start(getContext());
                break;
            case R.id.search_right_iv:
                // The view's selected flag holds the toggle state, so the listener gets the value
                // after the flip: false becomes true on the first tap.
                rightIcon.setSelected(!rightIcon.isSelected());
                if (searchListener != null) {
                    searchListener.onToggle(rightIcon.isSelected());
                }
                break;
        }
    }

    public void setOnTopBarSearchListener(OnSearchListener listener) {
        searchListener = listener;
    }
}
