/*
 * Backs a RecyclerView grid of goods cards and picks one of two card layouts and holders from the
 * list type fixed at construction. onCreateViewHolder and onBindViewHolder both branch on that
 * same type, so type 6 always pairs the clearance layout with ClearGoodsViewHolder, and every
 * other value pairs the regular layout with GoodsViewHolder. Each holder's bind reads the saved
 * login token and preferences, sizes the image area from the screen width, loads the thumbnail,
 * and then shows either prices or a login prompt. A tap on a card goes to the shared item click
 * listener with its adapter position, and getGoodsId maps that position back to a goods id.
 */
package com.melvira.dealer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.GoodsBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.StatusBarUtils;
import com.melvira.dealer.view.CenteredImageSpan;

public class GoodsAdapter2 extends BaseListAdapter<GoodsBean> {

    /**
     * Fixed for the adapter's whole life. Value 6 selects the clearance card; in GoodsViewHolder
     * the values 1 to 5 add type-specific price, hint or icon handling, and any other value shows
     * only the basic logged-in fields.
     */
    private int type;// 商品列表类型,6为清仓
    /**
     * Read once here and reused by every bind to size the image area.
     */
    private int screenWidth;
    public GoodsAdapter2(Context context, int type) {
        super(context);
        this.type = type;
        this.screenWidth=ScreenUtils.getScreenWidth(context);
    }

    /**
     * The holder class depends only on type, never on viewType, so every row in one adapter uses
     * the same layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if(type==6){//清仓
            View v = inflater.inflate(R.layout.goods_grid_item_clear_layout, viewGroup, false);
            holder = new ClearGoodsViewHolder(v);
        }else{
            View v = inflater.inflate(R.layout.goods_grid_item_layout, viewGroup, false);
            holder = new GoodsViewHolder(v);
        }
        return holder;
    }
//清仓特别ViewHold
  public class ClearGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
      public View view;
      public ImageView image,
              huayiIcon; //华艺信息
      public TextView hintText,nameText, oldPriceText, oldPriceLabel,clearText,
              priceText, countText, loginToPriceText,
              blackHintText, //黑卡现金券提示
              discountText,//折扣
              specText, specLabel,totalText, totalLabel;//清仓购买:规格,总数
      public RelativeLayout imageContainer;
      private com.squareup.picasso.Target imageTarget;


      /**
       * Views are looked up once per holder, so bind only has to set text, colour and visibility
       * on each rebind.
       */
      public ClearGoodsViewHolder(View view) {
          super(view);
          this.view = view;
          image = (ImageView) view.findViewById(R.id.iv);
          hintText = (TextView) view.findViewById(R.id.hint_tv);
          blackHintText = (TextView) view.findViewById(R.id.black_hint_tv);
          imageContainer = (RelativeLayout) view.findViewById(R.id.iv_container);
          nameText = (TextView) view.findViewById(R.id.name_tv);
          huayiIcon = (ImageView) view.findViewById(R.id.huayi_iv);

          specText = (TextView) view.findViewById(R.id.spec);//款式
          clearText = (TextView) view.findViewById(R.id.qingcang);//清仓
          oldPriceText = (TextView) view.findViewById(R.id.old_price);//原价
          totalText = (TextView) view.findViewById(R.id.total);//总数
          priceText = (TextView) view.findViewById(R.id.price_tv);//现价
          oldPriceLabel = (TextView) view.findViewById(R.id.old_price_tv);//原价
          specLabel = (TextView) view.findViewById(R.id.spec_tv);//款式
          totalLabel = (TextView) view.findViewById(R.id.total_tv);//总数
          loginToPriceText = (TextView) view.findViewById(R.id.login_to_price_tv);//需要登录
          discountText = (TextView) view.findViewById(R.id.discount_tv);//折扣
          countText = (TextView) view.findViewById(R.id.count_tv);//销量

          // The whole card is the click target; the position is read at click time, so it stays
          // current after items move.
          view.setOnClickListener(this);
      }

      @Override
      public void onClick(View v) {
          // Clicks do nothing until a listener is set. getAdapterPosition can return
          // RecyclerView.NO_POSITION while the holder is being removed, and that value is passed
          // on unchanged.
          if (clickListener != null) {
              clickListener.onItemClick(v, getAdapterPosition());
          }
      }

      /**
       * Runs on every rebind of a recycled holder, so each view it uses is set explicitly and no
       * state is kept from the item shown before.
       */
      public void bind(final GoodsBean goods) {
          // 如果是黑卡,展示黑卡价格
          if (prefs.getBoolean("black")) {
              priceText.setText(goods.getBlackCard().getPrice());
              oldPriceLabel.setText(goods.getBlackCard().getOldPrice());
          } else {
              priceText.setText(goods.getPrice());
              // The old price value goes into oldPriceLabel, while oldPriceText is only shown or
              // hidden below.
              oldPriceLabel.setText(goods.getOldPrice());
          }

          // 隐藏华艺标识
          huayiIcon.setVisibility(View.GONE);

          // 隐藏黑卡现金券提示
          blackHintText.setVisibility(View.GONE);


          specLabel.setText(goods.getSpec());//款式规格
          discountText.setText(goods.getDiscount()+"折");//折扣
          countText.setText("已售:"+goods.getSale());//销售数量
          totalLabel.setText(goods.getNumber());//总数量
          RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
          // The image area is half of the screen width less 20dp and both item margins. For
          // example, at 1080px width, 20dp = 60px and a 15px margin, the height is (1080 - 60 -
          // 30) / 2 = 495px.
          RecyclerView.LayoutParams itemllp = (RecyclerView.LayoutParams) view.getLayoutParams();
          //图片区域高度按屏幕宽度两列计算
          layoutParams.height = (screenWidth -
                  ScreenUtils.dpToPx(context, 20) - itemllp.leftMargin * 2) / 2;
          imageContainer.setLayoutParams(layoutParams);
          //商品图片
          imageLoader.loadImage(goods.getImg() + ApiEndpoints.thumb240Suffix,
                  image);
          //商品名称
          nameText.setText(goods.getName());

          //如果已经登录就显示商品价格
          String loginInfo=prefs.getString(PrefKeys.token);
          imageTarget = new com.squareup.picasso.Target() {
              @Override
              public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                  if (bitmap != null) {
                      //图标按文字高度缩放后放在名称前
                      SpannableStringBuilder ss = new SpannableStringBuilder();
                      // The leading space is a one-character slot; the image span over range 0 to
                      // 1 covers it, so the icon sits just before the name.
                      ss.append(" " + goods.getName());
                      // The ratio of icon height to the 12sp text height in pixels. For a 80x40
                      // icon and 12sp = 36px, the ratio is about 1.11, so the drawn width becomes
                      // 72 and the height 36.
                      double bitmapMulriple = ((bitmap.getHeight() * 1.0)
                              / (StatusBarUtils.spToPx(context, 12)
                              * 1.0));
                      // A zero-height bitmap gives ratio 0, and then the name is set without an
                      // icon instead of dividing by zero.
                      if (bitmapMulriple > 0) {
                          int newBitmapWidth = (int) (bitmap.getWidth() / bitmapMulriple);
                          BitmapDrawable bd = new BitmapDrawable(bitmap);
                          bd.setBounds(0, 0, newBitmapWidth,
                                  (StatusBarUtils.spToPx(context, 12)
                                  ));
                          ss.setSpan(new CenteredImageSpan(bd), 0, 1, ImageSpan.ALIGN_BASELINE);
                      }
                      nameText.setText(ss);
                  }
              }

              @Override
              public void onBitmapFailed(Drawable errorDrawable) {

              }

              @Override
              public void onPrepareLoad(Drawable placeHolderDrawable) {

              }
          };
          //用户登录后才显示价格等信息
          if ("".equals(loginInfo)) {//没登录
              // An empty token string means logged out: price, discount, spec, total, clearance
              // and sales views are all hidden, and only the login prompt shows.
              discountText.setVisibility(View.GONE);
              specText.setVisibility(View.GONE);
              specLabel.setVisibility(View.GONE);
              totalText.setVisibility(View.GONE);
              totalLabel.setVisibility(View.GONE);
              clearText.setVisibility(View.GONE);
              priceText.setVisibility(View.GONE);
              oldPriceText.setVisibility(View.GONE);
              oldPriceLabel.setVisibility(View.GONE);
              countText.setVisibility(View.GONE);
              priceText.setVisibility(View.GONE);
              loginToPriceText.setVisibility(View.VISIBLE);
              applyPriceHighlight(loginToPriceText);
              // The listener is set again on each logged-out bind. It opens login and passes the
              // current context's class as the target.
              loginToPriceText.setOnClickListener(
                      new View.OnClickListener() {
                          @Override
                          public void onClick(View v) {
                              //跳转到登录
                              LoginActivity.startWithTarget(context, true,
                                      context.getClass());
                          }
                      });
          } else {//登录
              // Turns back on every view the logged-out branch hides, because a recycled holder
              // may come in with them hidden.
              countText.setVisibility(View.VISIBLE);
              priceText.setVisibility(View.VISIBLE);
              loginToPriceText.setVisibility(View.GONE);
              specText.setVisibility(View.VISIBLE);
              specLabel.setVisibility(View.VISIBLE);
              totalText.setVisibility(View.VISIBLE);
              totalLabel.setVisibility(View.VISIBLE);
              clearText.setVisibility(View.VISIBLE);
              priceText.setVisibility(View.VISIBLE);
              oldPriceText.setVisibility(View.VISIBLE);
              oldPriceLabel.setVisibility(View.VISIBLE);
              discountText.setVisibility(View.VISIBLE);
          }

      }

  }



   //普通商品ViewHolder
    public class GoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View view;
        public ImageView image,
                huayiIcon; //华艺信息
        public TextView hintText,nameText,rmbText, priceText,vipPriceText, countText, specCountText, loginToPriceText,
                blackHintText; //黑卡现金券提示
        public RelativeLayout imageContainer;
        private com.squareup.picasso.Target imageTarget;


        /**
         * Same lookup-once pattern as the clearance holder, with a separate rmb label and VIP
         * price field and no spec or total views.
         */
        public GoodsViewHolder(View view) {
            super(view);
            this.view = view;
            image = (ImageView) view.findViewById(R.id.iv);
            imageContainer = (RelativeLayout) view.findViewById(R.id.iv_container);
            hintText = (TextView) view.findViewById(R.id.hint_tv);
            nameText = (TextView) view.findViewById(R.id.name_tv);
            rmbText = (TextView) view.findViewById(R.id.rmb_tv);
            priceText = (TextView) view.findViewById(R.id.price_tv);
            vipPriceText = (TextView) view.findViewById(R.id.vip_price_tv);
            countText = (TextView) view.findViewById(R.id.count_tv);
            specCountText = (TextView) view.findViewById(R.id.spec_count_tv);
            loginToPriceText = (TextView) view.findViewById(R.id.login_to_price_tv);
            huayiIcon = (ImageView) view.findViewById(R.id.huayi_iv);
            blackHintText = (TextView) view.findViewById(R.id.black_hint_tv);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }

        /**
         * The hides and the price colour at the start undo what a previous item's branch may have
         * shown or recoloured, so each type branch below only turns on what it needs.
         */
        public void bind(final GoodsBean goods) {
            //隐藏华艺标识
            huayiIcon.setVisibility(View.GONE);

            //隐藏VIP价
            vipPriceText.setVisibility(View.GONE);

            //隐藏黑卡现金券提示
            blackHintText.setVisibility(View.GONE);

            //隐藏定金/补贴/发货提示
            hintText.setVisibility(View.GONE);

            // Resets the colour that cases 1 and 5 can change to gold.
            priceText.setTextColor(context.getResources().getColor(R.color.mainColor));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            RecyclerView.LayoutParams itemllp = (RecyclerView.LayoutParams) view.getLayoutParams();
            //图片区域高度按屏幕宽度两列计算
            layoutParams.height = (screenWidth -
                    ScreenUtils.dpToPx(context, 20) - itemllp.leftMargin * 2) / 2;
            imageContainer.setLayoutParams(layoutParams);

            imageLoader.loadImage(goods.getImg() + ApiEndpoints.thumb240Suffix,
                    image);
            nameText.setText(goods.getName());
            priceText.setText(goods.getPrice());
            countText.setText("销量：" + goods.getSale());
            // Shown here for every item; the logged-out branch hides it again, and case 5 sets the
            // same text once more.
            specCountText.setText("共有" + goods.getSkutotal() + "个规格");
            specCountText.setVisibility(View.VISIBLE);
            //如果已经登录就显示商品价格
            String loginInfo=prefs.getString(PrefKeys.token);

            // Cancels the icon request from this holder's previous item, so a late bitmap cannot
            // put the old item's icon in front of the new item's name.
            if (imageTarget != null) {
                com.squareup.picasso.Picasso.with(context).cancelRequest(imageTarget);
            }
            // A new target is built on each bind so that its callback uses this goods' name. Kept
            // in a field because Picasso holds targets only weakly.
            imageTarget = new com.squareup.picasso.Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                    if (bitmap != null) {
                        //图标按文字高度缩放后放在名称前
                        SpannableStringBuilder ss = new SpannableStringBuilder();
                        ss.append(" " + goods.getName());
                        double bitmapMulriple = ((bitmap.getHeight() * 1.0)
                                / (StatusBarUtils.spToPx(context, 12)
                                * 1.0));
                        if (bitmapMulriple > 0) {
                            int newBitmapWidth = (int) (bitmap.getWidth() / bitmapMulriple);
                            BitmapDrawable bd = new BitmapDrawable(bitmap);
                            bd.setBounds(0, 0, newBitmapWidth,
                                    (StatusBarUtils.spToPx(context, 12)
                                    ));
                            ss.setSpan(new CenteredImageSpan(bd), 0, 1, ImageSpan.ALIGN_BASELINE);
                        }
                        // Replaces the plain name set earlier with icon plus name; if the ratio is
                        // zero, the same text is set without an icon.
                        nameText.setText(ss);
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            //用户登录后才显示价格等信息
            if ("".equals(loginInfo)) {//没登录
                // Logged out: the rmb label, sales, price and spec count are hidden, and the
                // prompt links to login.
                rmbText.setVisibility(View.GONE);
                countText.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);
                specCountText.setVisibility(View.GONE);
                loginToPriceText.setVisibility(View.VISIBLE);
                applyPriceHighlight(loginToPriceText);
                loginToPriceText.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到登录
                                LoginActivity.startWithTarget(context, true,
                                        context.getClass());
                            }
                        });
            } else {//登录
                rmbText.setVisibility(View.VISIBLE);
                countText.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                loginToPriceText.setVisibility(View.GONE);
                // Runs only when logged in, after the shared fields are filled, and each case
                // overrides some of them.
                switch (type) {
                    case 1://VIP
                        // Shows the black card price as a VIP price only for items whose black
                        // card state is false; a true state turns the rmb label and price gold
                        // instead.
                        bindVipPrice(goods);
                        if (goods.getBlackCard().isState()) {
                            rmbText.setTextColor(getColor(R.color.vip_golden_color));
                            priceText.setTextColor(getColor(R.color.vip_golden_color));
                        } else {
                            rmbText.setTextColor(getColor(R.color.mainColor));
                            priceText.setTextColor(getColor(R.color.mainColor));
                        }
                        break;
                    case 2: //定金商品
                        // Deposit items show the deposit amount in the hint and change the sales
                        // line to a count of bookings.
                        hintText.setText("定金：¥" + goods.getDeposit());
                        hintText.setVisibility(View.VISIBLE);
                        countText.setText(goods.getSale() + "人预订");
                        break;
                    case 3:
                        // Shows the number of days to shipping from getDay() in the hint, with the
                        // same booking-count sales line as case 2.
                        hintText.setText(goods.getDay() + "天内发货");
                        hintText.setVisibility(View.VISIBLE);
                        countText.setText(goods.getSale() + "人预订");
                        break;
                    case 4: //返补贴金商品
                        // Shows the subsidy amount from getMoney() in the hint and keeps the
                        // default sales line.
                        hintText.setText("返补贴金：¥" + goods.getMoney());
                        hintText.setVisibility(View.VISIBLE);
                        break;
                    // Loads the black card icon into imageTarget; when it arrives, onBitmapLoaded
                    // puts it in front of the name. The rmb label and price turn gold.
                    case 5: //黑卡
                        //黑卡图标
                        com.squareup.picasso.Picasso.with(context)
                                .load(goods.getBlackCard().getIcon() + ApiEndpoints.thumb80Suffix)
                                .into(imageTarget);
                        rmbText.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
                        priceText.setTextColor(context.getResources().getColor(R.color.vip_golden_color));
                        //有现金券时展示提示
                        double cash = goods.getBlackCard().getCash();
                        // The cash-voucher hint becomes visible only for a positive amount. At
                        // zero or below it stays hidden from the start of bind, even though its
                        // text is still set.
                        if (cash > 0) {
                            blackHintText.setVisibility(View.VISIBLE);
                        }
                        blackHintText.setText("现金券可抵￥" + cash);

                        specCountText.setText("共有" + goods.getSkutotal() + "个规格");
                        specCountText.setVisibility(View.VISIBLE);

                        break;


                    default:
                        break;
                }
            }

        }



        /**
         * Switches the VIP price view both ways each time, because a recycled holder may have
         * shown it for the item before.
         */
        private void bindVipPrice(GoodsBean bean) {
            if (!bean.getBlackCard().isState()) {//不是黑卡才显示黑卡价格
                vipPriceText.setVisibility(View.VISIBLE);
                //设置VIP价格
                vipPriceText.setText("¥ " + bean.getBlackCard().getPrice());
            } else {
                vipPriceText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * The casts hold because type is the same value onCreateViewHolder used, so the holder class
     * always matches this branch.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(type==6) {
            ClearGoodsViewHolder clearViewHold =(ClearGoodsViewHolder)viewHolder;
            clearViewHold.bind(items.get(i));
        }else{
            GoodsViewHolder holder = (GoodsViewHolder) viewHolder;
            holder.bind(items.get(i));
        }
    }

    /**
     * Returns the id of the item at an adapter position, for example one passed to the item click
     * listener.
     */
    public String getGoodsId(int position) {
        return items.get(position).getId();
    }
}
