/*
 * Quantity stepper with reduce and add buttons around a count label. A tap does not change the
 * count: onClick only forwards it to the AmountChangeListener. The count changes only through
 * setAmount, which clamps it between minAmount and goodsStorage and enables or disables each
 * button to match. setOnSale changes button state, setGoodsType swaps the button icons, and
 * setLineMode toggles the divider lines and the background.
 */
package com.melvira.dealer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;

public class AmmountView extends RelativeLayout implements View.OnClickListener {
    private View firstLine;
    private View secondLine;
    private RelativeLayout subButton;
    private RelativeLayout addButton;
    private TextView amountText;
    private ImageView reduceImage;
    private ImageView addImage;

    /**
     * Defaults are a count of 1, no stock limit (Integer.MAX_VALUE) and a minimum of 0.
     * setGoodsStorage and setMin only store their value, which takes effect on the next setAmount.
     */
    private int amount = 1;
    private int goodsStorage = Integer.MAX_VALUE;
    private int minAmount = 0;

    public void setGoodsStorage(int goodsStorage) {
        this.goodsStorage = goodsStorage;
    }

    public int getGoodsStorage() {
        return goodsStorage;
    }

    public AmmountView(Context context) {
        this(context, null);
    }

    public AmmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public int getAmount() {
        return this.amount;
    }

    public void setMin(int min) {
        this.minAmount = min;
    }

    public void setAmount(int amount) {
        // The else branch runs only when amount equals both minAmount and goodsStorage, e.g. min
        // 0, stock 0, amount 0. Both buttons are then disabled and the value is shown without
        // being stored in this.amount.
        if (amount != minAmount || goodsStorage != amount) {
            this.amount = amount;
            // Stock is checked first, so it wins over the minimum; e.g. stock 5 and amount 8 store
            // and show 5 with only reduce enabled.
            if (this.amount >= goodsStorage) {
                subButton.setSelected(true);
                subButton.setClickable(true);
                addButton.setSelected(false);
                addButton.setClickable(false);
                this.amount = goodsStorage;
                amountText.setText(this.amount + "");
            } else if (this.amount <= minAmount) {
                subButton.setSelected(false);
                subButton.setClickable(false);
                addButton.setSelected(true);
                addButton.setClickable(true);
                this.amount = minAmount;
                amountText.setText(this.amount + "");
            } else {
                amountText.setText(this.amount + "");
                subButton.setSelected(true);
                subButton.setClickable(true);
                addButton.setSelected(true);
                addButton.setClickable(true);
            }
        } else {
            subButton.setSelected(false);
            subButton.setClickable(false);
            addButton.setSelected(false);
            addButton.setClickable(false);
            amountText.setText(amount + "");
        }
    }

    public void setGoodsType(boolean isGroup) {
        if (isGroup) {
            reduceImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.black_reduce_selector));
            addImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.black_add_selector));
        } else {
            reduceImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.reduce_selector));
            addImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_selector));
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reads the AmountView styleable from the theme only, since no AttributeSet is passed.
        // Index 4 gives the first background, which setLineMode(true) below replaces.
        TypedArray a = context.obtainStyledAttributes(R.styleable.AmountView);
        Drawable mDrawable = a.getDrawable(4);
        LayoutInflater.from(context).inflate(R.layout.ammount_view_layout, this);
        firstLine = findViewById(R.id.line1);
        secondLine = findViewById(R.id.line2);
        setBackground(mDrawable);
        reduceImage = (ImageView) findViewById(R.id.reduce_iv);
        addImage = (ImageView) findViewById(R.id.add_iv);
        subButton = (RelativeLayout) findViewById(R.id.sub);
        // Both buttons start selected and clickable until setAmount or setOnSale changes them.
        subButton.setSelected(true);
        subButton.setOnClickListener(this);
        addButton = (RelativeLayout) findViewById(R.id.add);
        addButton.setSelected(true);
        addButton.setOnClickListener(this);
        amountText = (TextView) findViewById(R.id.edt);
        a.recycle();
        setLineMode(true);
        reduceImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.reduce_selector));
        addImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.add_selector));
    }

    public void setLineMode(boolean isLineMode) {
        firstLine.setVisibility(isLineMode ? View.VISIBLE : View.GONE);
        secondLine.setVisibility(isLineMode ? View.VISIBLE : View.GONE);
        // Without line mode the background is an empty BitmapDrawable.
        setBackground(isLineMode ? getContext().getResources().getDrawable(R.drawable.ammount_btn_line) : new BitmapDrawable());
    }

    @Override
    public void onClick(View view) {
        // Taps are told apart by view id and are ignored while no listener is set.
        switch (view.getId()) {
            case R.id.add:
                if (clickListener != null) {
                    clickListener.onAdd();
                }
                break;
            case R.id.sub:
                if (clickListener != null) {
                    clickListener.onReduce();
                }
                break;
        }
    }

    public interface AmountChangeListener {
        public void onReduce();

        public void onAdd();
    }

    private AmountChangeListener clickListener;

    public void setAmmountClickListener(AmountChangeListener listener) {
        this.clickListener = listener;
    }

    public void setOnSale(boolean isOnsale) {
        // Off sale disables both buttons and shows 0 without changing the stored count; on sale
        // enables only add and leaves the label as it is.
        if (!isOnsale) {
            subButton.setSelected(false);
            subButton.setClickable(false);
            addButton.setSelected(false);
            addButton.setClickable(false);
            amountText.setText("0");
        } else {
            subButton.setSelected(false);
            subButton.setClickable(false);
            addButton.setSelected(true);
            addButton.setClickable(true);
        }
    }
}
