/*
 * Dialog for editing an order's total price and freight. The caller sets a ChangePriceBean with
 * setBean and a listener, then calls show, which fills both fields from the bean. On confirm, the
 * entered price is checked against the bean's min and current price. A valid new price is sent to
 * the listener; an unchanged or empty price closes the dialog. The close icon also closes it.
 */
package com.melvira.dealer.view.popup;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.ordermanager.ChangePriceBean;
import com.melvira.dealer.utils.LogUtils;

public class ChangePriceDialog extends BaseDialog implements View.OnClickListener {

    public EditText totalPriceEt;
    public EditText freightEt;
    public TextView confirmTv;

    private OnPriceConfirmListener listener;
    private ChangePriceBean bean;

    public ChangePriceDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the EditTexts in this dialog's window can bring up the
        // keyboard.
        adjustSoftInput();
        setContentView(R.layout.change_price_dialog_layout);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.close_iv).setOnClickListener(this);
        totalPriceEt = (EditText) findViewById(R.id.total_price_edt);
        freightEt = (EditText) findViewById(R.id.total_freight_edt);
        confirmTv = (TextView) findViewById(R.id.confirm_tv);
        confirmTv.setOnClickListener(this);
    }

    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, so the EditTexts are bound before they
        // are filled below.
        super.show();
        if(null != bean) {
            totalPriceEt.setText(bean.getPrice());
            freightEt.setText(bean.getFreight());
        }
    }

    public void setBean(ChangePriceBean bean) {
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Without a listener, confirm does nothing and the dialog stays open.
            case R.id.confirm_tv:
                if(null != listener){
                    String etPrice = totalPriceEt.getText().toString();
                    LogUtils.log(etPrice + "    " + bean.getPrice());
                    // An empty price skips the parse check and, through the next condition, leads
                    // to dismissal. Non-numeric input such as "12a" shows the range toast and
                    // stops.
                    if(!"".equals(etPrice)){
                        try {
                            Double.valueOf(etPrice);
                        } catch (NumberFormatException e) {
                            Toast.makeText(getContext(), "当前商品价格应在：" + bean.getMin() + "~" + bean.getPrice() + "之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Comparing Double values means "100.0" equals a bean price of "100", so an
                    // unchanged price only closes the dialog. For example, with min 80 and price
                    // 100, entering 90 reaches the listener, while 70 or 120 shows the range
                    // toast.
                    if(!"".equals(etPrice) && !Double.valueOf(etPrice).equals(Double.valueOf(bean.getPrice()))
                            ) {
                        if(Double.valueOf(etPrice) < Double.valueOf(bean.getMin()) || Double.valueOf(etPrice) > Double.valueOf(bean.getPrice())){
                            Toast.makeText(getContext(), "当前商品价格应在：" + bean.getMin() + "~" + bean.getPrice() + "之间", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        String totalPrice = totalPriceEt.getText().toString();
                        String freight = freightEt.getText().toString();
                        if("".equals(totalPrice)){
                            Toast.makeText(getContext(), "请填写商品总额", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Sends the entered price and freight. The dialog stays open, leaving
                        // dismissal to the listener.
                        listener.onConfirm(totalPrice, freight);
                    }else{
                        dismiss();
                    }
                }
                break;
            // Handles the close icon, the only other view given this click listener.
            default:
                dismiss();
                break;
        }
    }

    public void setListener(OnPriceConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnPriceConfirmListener{
        void onConfirm(String price, String freight);
    }
}
