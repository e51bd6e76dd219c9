/*
 * Displays one purchase-request row. The constructor looks up the child views once, passes the
 * picture listener to the picture layout, and makes this holder the click listener of the two
 * check texts. bind copies an InformationArticleBean into those views, and onClick forwards taps
 * to the inherited actionListener along with the adapter position. checkEnabled is read only while
 * bind runs, so setCheckEnabled must be called before bind for it to take effect; if it is never
 * called it stays false and the offer button is hidden.
 */
package com.melvira.dealer.information.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.InformationArticleBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.view.MessagePicturesLayout;

import de.hdodenhof.circleimageview.CircleImageView;

public class BuyHolder extends BaseInformationViewHolder implements View.OnClickListener {

    public View rootView;

    public View headView;
    public CircleImageView headImage;
    public ImageView vipIcon;
    public TextView buyNameText;
    public TextView buyTimeText;
    public TextView buyTitleText;
    public TextView buyCountText;
    public TextView buyPriceText;
    public TextView buyTimeLimitText;
    public MessagePicturesLayout picturesLayout;
    public TextView readText;
    public TextView offerText;
    public TextView descText;
    public ImageView stateImage;
    public TextView locatedText;
    public TextView checkDescText;
    public TextView checkOfferText;

    /**
     * 为 true 时显示查看报价按钮和求购状态图标
     */
    private boolean checkEnabled;

    /**
     * Picture taps go to the listener passed in here through the picture layout's callback, not
     * through this holder's onClick.
     */
    public BuyHolder(View itemView, MessagePicturesLayout.OnPictureClickListener listener) {
        super(itemView);
        rootView = itemView;
        headView = itemView.findViewById(R.id.head_view);
        headImage = itemView.findViewById(R.id.head_iv);
        vipIcon = itemView.findViewById(R.id.head_v);
        buyNameText = itemView.findViewById(R.id.buy_name_tv);
        buyTimeText = itemView.findViewById(R.id.buy_time_tv);
        buyTitleText = itemView.findViewById(R.id.buy_title_tv);
        buyCountText = itemView.findViewById(R.id.buy_count_tv);
        buyPriceText = itemView.findViewById(R.id.buy_price_tv);
        buyTimeLimitText = itemView.findViewById(R.id.buy_time_limit_tv);
        picturesLayout = itemView.findViewById(R.id.buy_picture_rv);
        readText = itemView.findViewById(R.id.read_tv);
        offerText = itemView.findViewById(R.id.offer_tv);
        descText = itemView.findViewById(R.id.desc_tv);
        stateImage = itemView.findViewById(R.id.state_iv);
        locatedText = itemView.findViewById(R.id.location_tv);
        checkDescText = itemView.findViewById(R.id.check_desc_tv);
        checkOfferText = itemView.findViewById(R.id.check_offer_tv);

        picturesLayout.setCallback(listener);
        checkOfferText.setOnClickListener(this);
        checkDescText.setOnClickListener(this);
    }

    public void bind(InformationArticleBean newsBean) {
        imageLoader.display(newsBean.getProtrait() + ApiEndpoints.thumb80Suffix, headImage);
        buyNameText.setText(newsBean.getNicename());

        // Appending "000" multiplies the decimal string by 1000 before DateUtils.format renders it
        // as month and day, e.g. "1500000000" becomes "1500000000000".
        String time = newsBean.getCreated() + "000";
        buyTimeText.setText(DateUtils.format(time, "MM月dd日"));
        buyTitleText.setText(newsBean.getQ_title());
        buyCountText.setText(newsBean.getNum());
        buyPriceText.setText(newsBean.getPrice() + "元");

        // The closing date gets the same "000" suffix and "MM月dd日" pattern as the creation time,
        // so both dates render alike.
        String timeLimit = newsBean.getClose_date() + "000";
        buyTimeLimitText.setText(DateUtils.format(timeLimit, "MM月dd日"));

        // The row is hidden before setPictures and shown after it, so a reused row with no images
        // stays hidden and one with images is made visible again. setPictures runs in both cases.
        if (newsBean.getImgs().size() == 0) {
            picturesLayout.setVisibility(View.GONE);
        }
        setImageUrls(newsBean.getImgs());
        picturesLayout.setPictures(thumbUrls, fullUrls);
        if (newsBean.getImgs().size() != 0) {
            picturesLayout.setVisibility(View.VISIBLE);
        }

        readText.setText(newsBean.getLook());
        offerText.setText(newsBean.getTotal());
        descText.setText(newsBean.getDesc());
        locatedText.setText(newsBean.getLocated());

        // The icon is hidden first because holders are reused across rows. Without this reset, a
        // row whose state is outside 2–5, or one bound with checking off, would keep the icon from
        // an earlier bind.
        stateImage.setVisibility(View.GONE);
        if (checkEnabled) {
            checkOfferText.setVisibility(View.VISIBLE);

            // State "2" shows the ended icon, and "3", "4" or "5" show the success icon. Any other
            // value leaves the icon hidden. A null state throws here, since a switch on a null
            // String does.
            switch (newsBean.getState()) {
                case "2":
                    stateImage.setBackground(context.getResources().getDrawable(R.drawable.icon_buy_end));
                    stateImage.setVisibility(View.VISIBLE);
                    break;
                case "3":
                case "4":
                case "5":
                    stateImage.setBackground(context.getResources().getDrawable(R.drawable.icon_buy_success));
                    stateImage.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            checkOfferText.setVisibility(View.GONE);
        }
    }

    /**
     * Taps are ignored until an action listener has been set on the inherited field.
     */
    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }

        // The offer button passes the view to onItemClick; the description text reports
        // action 4.
        if (v.getId() == R.id.head_iv || v.getId() == R.id.check_offer_tv) {
            actionListener.onItemClick(v, getAdapterPosition());
        } else {
            actionListener.onItemAction(4, getAdapterPosition());
        }
    }


    /**
     * The flag only affects the next bind. Rows already bound keep what they show until they are
     * bound again.
     */
    public void setCheckEnabled(boolean checkEnabled) {
        this.checkEnabled = checkEnabled;
    }
}
