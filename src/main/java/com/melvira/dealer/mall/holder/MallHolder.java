/*
 * Base class for the mall page's item holders, giving them the display width plus shared helpers
 * for backgrounds, padding and tap navigation. The constructor reads the width in pixels from the
 * hosting Activity's window manager, so the holder's context must be an Activity. Background
 * helpers prefer an image loaded by Picasso into a Target, then a parsed color, then white, and
 * padding helpers read string flags from the bean. openTarget turns an entry's type and url into a
 * screen launch through the Router or a screen's static start method. Subclasses override bind to
 * fill their views.
 */
package com.melvira.dealer.mall.holder;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.BrandsActivity;
import com.melvira.dealer.activity.CategoryActivity;
import com.melvira.dealer.activity.CommoditySearchActivity;
import com.melvira.dealer.activity.EventListActivity;
import com.melvira.dealer.activity.FlashSaleActivity;
import com.melvira.dealer.activity.GroupActivity;
import com.melvira.dealer.activity.HomeContentOneDetailsActivity;
import com.melvira.dealer.activity.InfoDetailsActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.activity.ProductEventActivity;
import com.melvira.dealer.activity.SpecialActivity;
import com.melvira.dealer.activity.appstore.AppStoreActivity;
import com.melvira.dealer.activity.black.BlackCardActivity;
import com.melvira.dealer.activity.black.BlackVipActivity;
import com.melvira.dealer.activity.discount.CouponCenterActivity;
import com.melvira.dealer.activity.qiugou.QiugouActivity;
import com.melvira.dealer.activity.sample.SampleZoneActivity;
import com.melvira.dealer.navigation.ListItemHolder;
import com.melvira.dealer.navigation.Router;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.InformationFragment;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.utils.SpUtils;
import com.melvira.dealer.whitlamp.WhitLampActivity;
import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;

public abstract class MallHolder extends ListItemHolder<MallBean> {
    /**
     * Pixel width of the default display, which subclasses use to size full-width banners and
     * images.
     */
    protected final int displayWidth;
    private final WindowManager windowManager;
    // Picasso holds a Target only weakly, so the holder keeps the latest one of each kind.
    private Target beanBackgroundTarget;
    private Target colorBackgroundTarget;

    public MallHolder(View item) {
        super(item);
        // The cast throws ClassCastException unless the holder's context is an Activity.
        windowManager = ((Activity) context).getWindowManager();
        displayWidth = windowManager.getDefaultDisplay().getWidth();
    }

    /**
     * No-op hook that subclasses may override to receive a position.
     */
    public void bindPosition(int position) {

    }

    /**
     * The default bind does nothing, so a holder that needs no data need not override it.
     */
    public void bind(MallBean item) {

    }

    protected void setBackgroundFromBean(final MallBean bean, final View view) {
        //后台返回默认模块背景色
        final String bcolor = bean.getBcolor();
        String bimg = bean.getBimg();

        // On load the bitmap becomes the view's background; the failure and prepare callbacks do
        // nothing, leaving the current background in place.
        final Target callback = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(bitmap);
                view.setBackground(drawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        beanBackgroundTarget = callback;

        //处理背景图及背景色,如果有图使用bimg,否则使用bcolor,两者都没有默认用白色背景
        if (bimg != null && !"".equals(bimg)) {
            // RGB_565 decodes at two bytes per pixel without alpha, half the memory of ARGB_8888.
            Picasso.with(context).load(bimg + ApiEndpoints.descSuffix).config(Bitmap.Config.RGB_565).into(callback);
        } else if (bcolor != null && !"".equals(bcolor)) {
            // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
            // IllegalArgumentException for a string it cannot parse.
            view.setBackgroundColor(Color.parseColor(bcolor));
        } else {
            view.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Same precedence as setBackgroundFromBean, but the values are passed in and the Target has
     * its own field. A holder can therefore use both helpers at once, as the category holder does
     * for its tab row and grid, without one load's Target replacing the other's.
     */
    protected void setBackgroundFromColor(String color, String image, final View view) {

        final Target callback = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(bitmap);
                view.setBackground(drawable);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        };
        colorBackgroundTarget = callback;


        //处理背景图及背景色,如果有图使用bimg,否则使用bcolor,两者都没有默认用白色背景
        if (image != null && !"".equals(image)) {
            Picasso.with(context).load(image + ApiEndpoints.descSuffix).config(Bitmap.Config.RGB_565).into(callback);
        } else if (color != null && !"".equals(color)) {
            view.setBackgroundColor(Color.parseColor(color));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    /**
     * The flags are compared as strings, so getPadding() must be non-null, and so must
     * getNopadding() when padding is "1". Padding "1" gives a 5 dp left inset. If nopadding is
     * also "0", the second call replaces the first and adds 5 dp at the bottom. Any other padding
     * value clears all four sides.
     */
    protected void applyRecyclerPadding(MallBean bean, RecyclerView recyclerView) {
        //后台返回padding标志位
        if (bean.getPadding().equals("1")) {//是否添加模块间距
            int padding = ScreenUtils.dpToPx(context, 5.0f);
            recyclerView.setPadding(padding, 0, 0, 0);
            if (bean.getNopadding().equals("0")) {//是否添加周边间距
                recyclerView.setPadding(padding, 0, 0, padding);
            }
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Uses the same padding flag but puts 5 dp on the top and right of a plain view, with no
     * nopadding check.
     */
    protected void applyViewPadding(MallBean bean, View view) {
        //后台返回padding标志位
        if (bean.getPadding().equals("1")) {//是否添加模块间距
            int padding = ScreenUtils.dpToPx(context, 5.0f);
            view.setPadding(0, padding, padding, 0);
        } else {
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * The type must be non-null, since a switch on a null String throws NullPointerException, and
     * a type with no case does nothing. Most routes go through the router with the entry's url.
     * The clear, blackcard, qiugou and application routes call a screen's static start with this
     * holder's context.
     */
    public void openTarget(MallBean.ListsBean item, Router router) {
        String type = item.getType();
        String url = item.getUrl();

        switch (type) {
            case "search":
                if (url.equals("现货")) {//现货对应搜索界面的xianhuo类型
                    url = "xianhuo";
                }
                router.startActivity(CommoditySearchActivity.class, url);
                break;
            case "special":
                router.startActivity(SpecialActivity.class, url);
                break;
            // goods and more both open product details and expect a result.
            case "goods":
                router.startActivityForResult(ProductDetailsActivity.class, url);
                break;
            case "more":
                router.startActivityForResult(ProductDetailsActivity.class, url);
                break;
            case "brand":
                router.startActivity(BrandActivity.class, url);
                break;
            case "topic":
                router.startActivity(InfoDetailsActivity.class, url);
                break;
            case "url":
                router.openUrl(url);
                break;
            case "category": //分类跳转
                // Category links pass the entry's name along with the url.
                router.startActivityWithArgs(CommoditySearchActivity.class, url, item.getName());
                break;
            case "clear":
                ProductEventActivity.start(context, 7,url);
                break;

            case "action":
                // For actions the url names a fixed screen, launched with a constant title or an
                // empty string; an unknown action name does nothing.
                switch (url) {
                    case "reserve":
                        router.startActivityWithArgs(EventListActivity.class, new String[]{"预订专区"});
                        break;
                    case "brands":
                        router.startActivityWithArgs(BrandsActivity.class, new String[]{""});
                        break;
                    case "information":
                        router.startActivityWithArgs(InformationFragment.class, new String[]{"资讯"});
                        break;
                    case "xianshi":
                        router.startActivityWithArgs(FlashSaleActivity.class, new String[]{""});
                        break;
                    case "hots":
                        router.startActivityWithArgs(HomeContentOneDetailsActivity.class, new String[]{"热卖商品"});
                        break;
                    case "presale":
                        router.startActivityWithArgs(EventListActivity.class, new String[]{"预售专区"});
                        break;
                    case "sample":
                        router.startActivityWithArgs(SampleZoneActivity.class, new String[]{"上样专区"});
                        break;
                    case "groups":
                        router.startActivityWithArgs(GroupActivity.class, new String[]{""});
                        break;
                    case "pdb":
                        router.startActivityWithArgs(WhitLampActivity.class, new String[]{""});
                        break;
                    case "category":
                        router.startActivityWithArgs(CategoryActivity.class, new String[]{""});
                        break;
                    case "coupon":
                        router.startActivityWithArgs(CouponCenterActivity.class, new String[]{""});
                        break;
                    case "blackcard":
                        // With a non-empty stored token, an is_bc value of 1 opens the VIP screen
                        // and any other value the card screen; without a token the login screen
                        // opens.
                        if (!"".equals(SpUtils.getDefault().getString(PrefKeys.token))) {
                            if (SpUtils.getDefault().getInt("is_bc") == 1) {
                                BlackVipActivity.start(context);
                            } else {
                                BlackCardActivity.start(context);
                            }
                        } else {
                            LoginActivity.start(context,true);
                        }
                     break;
                    case "qiugou":
                        QiugouActivity.start(context,false);
                        break;
                    case "application":
                        AppStoreActivity.start(context);
                        break;
                }
        }
    }


}
