/*
 * Shows one commodity's detail page inside CommodityDetailsActivity. Once the activity is created
 * it requests details (code 41) and recommendations (code 548), and onSuccess routes each response
 * by its request code. showDetails fills the banner, comment preview, brand and price views. On
 * the first response after creation or login it also parses the spec JSON into skus and specs and
 * builds the spec and cart dialogs, which call back into this fragment. The cart lives in
 * cartSkus: it is edited through onAmountChanged and sent by submitCart (code 113), while a
 * new-goods purchase goes through code 310 to order confirmation. The token preference decides
 * which price layout shows and whether spec selection opens the dialog or a login prompt.
 */
package com.melvira.dealer.commodity.details;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.ielse.view.imagewatcher.ImageWatcher;

import com.melvira.dealer.R;
import com.melvira.dealer.adapter.CommodityImagePagerAdapter;
import com.melvira.dealer.adapter.RecommendAdapter;
import com.melvira.dealer.activity.BrandActivity;
import com.melvira.dealer.activity.CommodityDetailsPhotoActivity;
import com.melvira.dealer.activity.ConfirmOrderActivity;
import com.melvira.dealer.activity.LoginActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BuyNowBean;
import com.melvira.dealer.bean.CommodityDetailsBean;
import com.melvira.dealer.bean.CommodityHtmlBean;
import com.melvira.dealer.bean.FlashSaleMapBean;
import com.melvira.dealer.bean.MSkuBean;
import com.melvira.dealer.bean.NewSpecBean;
import com.melvira.dealer.bean.NewsSaleGoodsBean;
import com.melvira.dealer.bean.RecommendBean;
import com.melvira.dealer.bean.SampleGoodsBean;
import com.melvira.dealer.commodity.CommodityAdapter;
import com.melvira.dealer.commodity.CommodityDetailsActivity;
import com.melvira.dealer.commodity.ProductDetailsActivity;
import com.melvira.dealer.commodity.picture.CommodityDetailsDialog;
import com.melvira.dealer.commodity.picture.CommodityListDialog;
import com.melvira.dealer.commodity.picture.PicturePopup;
import com.melvira.dealer.commodity.request.CommodityController;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.config.PrefKeys;
import com.melvira.dealer.fragment.BaseFragment;
import com.melvira.dealer.listener.OnTabSelectListener;
import com.melvira.dealer.listener.OnItemClickListener;
import com.melvira.dealer.listener.OnScrollListener;
import com.melvira.dealer.listener.OnToggleListener;
import com.melvira.dealer.listener.SimpleCallback;
import com.melvira.dealer.utils.DateUtils;
import com.melvira.dealer.utils.GridItemDecoration;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.ImageWatcherHelper;
import com.melvira.dealer.utils.JsonUtils;
import com.melvira.dealer.utils.LogUtils;
import com.melvira.dealer.utils.MyGridLayoutManager;
import com.melvira.dealer.utils.ScreenUtils;
import com.melvira.dealer.view.CommodityDetailsScrollView;
import com.melvira.dealer.view.MessagePicturesLayout;
import com.melvira.dealer.view.NoDataView;
import com.melvira.dealer.view.PullUpToLoadMore;
import com.melvira.dealer.view.StarView;
import com.melvira.dealer.view.countdown.CountdownView;
import com.melvira.dealer.view.popup.BasePopupWindow;
import com.melvira.dealer.view.popup.ConfirmTipPopup;
import com.melvira.dealer.whitlamp.WhitLampActivity;
import com.google.gson.Gson;
import com.zenvidex.imlib.enity.FullImageInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements several listener interfaces so that the host activity, the spec and cart dialogs, the
 * comment picture layout and the pull-up view all report to this one instance. The activity is
 * handed this instance in onAttach.
 */
public class CommodityDetailsFragment extends BaseFragment implements View.OnClickListener, CommodityDetailsActivity.ActionListener, CommodityAdapter.OnChangeListener, CommodityDetailsDialog.OnSpecActionListener, CommodityListDialog.OnConfirmListener, MessagePicturesLayout.OnPictureClickListener, PullUpToLoadMore.PullUpListener {
    private TextView paramsTopTv;
    private TextView detailsTopTv;
    private TextView lowPriceTv;
    private TextView lowLevelTv;
    private TextView middlePriceTv;
    private TextView middleLevelTv;
    private TextView highPriceTv;
    private TextView highLevelTv;
    private RelativeLayout excessivePriceLayout;
    private TextView samplePriceTv;
    private TextView sampleSubsidyTv;
    private RelativeLayout sampleLayout;
    private TextView retailPriceTv;
    private TextView salesNumTv;
    private TextView inventoryTv;
    private TextView selectedLabelTv;
    private TextView selectedSpecTv;
    private RelativeLayout selectLayout;
    private WebView detailsWebView;
    private CommodityDetailsScrollView scrollView;
    private PullUpToLoadMore pullUpView;
    private ImageView backTopIv;
    /**
     * Cart entries picked in the dialogs. The list starts empty and grows in onAmountChanged. An
     * entry is removed when its quantity is set to 0, and the whole list is cleared in place after
     * a successful submit. getCartSkus and both dialogs receive this same list object.
     */
    private ArrayList<MSkuBean> cartSkus = new ArrayList<>();
    /**
     * Latest parsed details response, null until the first code 41 success. The brand and lamp
     * click handlers read it, so they assume a response has already arrived.
     */
    private CommodityDetailsBean details;
    /**
     * Spec groups parsed from the "spec" array of details.getSpec(). Rebuilt only while firstLoad
     * is true, so later responses keep this list and its selection flags.
     */
    private ArrayList<NewSpecBean> specs;
    /**
     * One entry per key of the spec JSON's "map" object, each tagged with that key as its skuId.
     * Like specs, it is rebuilt only while firstLoad is true.
     */
    private ArrayList<MSkuBean> skus;
    private CommodityDetailsDialog specDialog;
    /**
     * The sku whose id equals the details id, set in showDetails and passed to the activity. When
     * a response has no matching sku the previous value is kept, so it is null only if no response
     * has ever matched.
     */
    private MSkuBean selectedSku;
    private CommodityListDialog cartDialog;
    /**
     * Filled by setImageUrls from the first comment's images. imageUrls and thumbUrls always have
     * the same length and pair up index for index.
     */
    protected List<String> imageUrls;
    protected List<String> thumbUrls;
    private TextView commentTv;
    private TextView allCommentTv;
    private ImageView commentIv;
    private CircleImageView commentPortraitIv;
    private RelativeLayout commentHeadLayout;
    private TextView commentNameTv;
    private StarView commentStarView;
    private MessagePicturesLayout commentPicturesLayout;
    private TextView commentTimeTv;
    private TextView commentContentTv;
    private TextView commentSpecTv;
    private RelativeLayout commentContainerLayout;
    private RelativeLayout commentLayout;
    /**
     * Created once in initViews from the activity; showImage forwards comment picture taps to the
     * watcher it creates.
     */
    private ImageWatcherHelper imageWatcherHelper;
    private ImageWatcher imageWatcher;
    private TextView paramsTv;
    private TextView detailsTv;
    /**
     * Index 0 holds the web details tab and index 1 the params tab. onClick and setHtmlContent
     * both look tabs up by these indexes, so the order set in initTabs must not change.
     */
    private ArrayList<BaseFragment> tabFragments;
    /**
     * Tab currently shown in the child container; null until initTabs adds the first one, which is
     * what makes switchTab take its add-only branch.
     */
    private BaseFragment currentTab;
    private LinearLayout detailsContainerLayout;
    private LinearLayout detailsTopContainerLayout;
    private ImageView brandLogoIv;
    private TextView brandNameTv;
    private TextView brandCompanyTv;
    private TextView brandBtnTv;
    private CommodityDetailsBean.BrandBean brand;
    private RecyclerView recommendRv;
    private RecommendAdapter recommendAdapter;
    private TextView notLoginDescHeadTv;
    private TextView notLoginDescBodyTv;
    private TextView notLoginDescBootTv;
    /**
     * Quantity total of the last submitCart call, read by onSuccess when the code 113 response
     * arrives.
     */
    private int totalNumber;
    private TextView peidengTv;
    private PicturePopup picturePopup;
    private NoDataView noDataView;
    private LinearLayout rootLayout;
    /**
     * Category id from the arguments, sent with every details request next to skuId.
     */
    private String categoryId;
    private TextView indicatorTv;
    private RelativeLayout notLoginLayout;
    private TextView notLoginPriceTv;
    /**
     * Host activity cast to OnTabSelectListener in onAttach. After a code 113 success it is told
     * the submitted quantity; it is cleared in onDestroy.
     */
    private OnTabSelectListener activityCallback;
    private TextView notLoginDescTv;
    private RelativeLayout flashSaleLayout;
    private TextView flashSalePriceTv;
    private TextView flashSaleCountdownTv;
    private RelativeLayout paramsLayout;
    private RelativeLayout flashSalePriceLayout;
    private TextView flashSaleBottomPriceTv;
    private TextView flashSaleBottomSaleTv;
    private TextView flashSaleInvTv;
    /**
     * Optional receiver of pull-up direction changes; onPullStateChanged skips it when null.
     */
    private OnToggleListener scrollListener;
    /**
     * Sku requested by requestDetail. It comes from the arguments and is replaced by onSkuChanged
     * before the details are fetched again.
     */
    private String skuId;
    private ViewPager adPager;
    /**
     * Kept so the listener added by the previous details response can be removed before a new one
     * is added. Without this, each response would stack another listener on adPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private RelativeLayout adLayout;
    private TextView newsDepositTv;
    private TextView newsBalanceTv;
    private TextView countdownFinishTv;
    private CountdownView newsCountdown;
    private LinearLayout newsCountdownLayout;
    private TextView nameTv;
    private TextView newsPriceTv;
    private TextView newSendTimeTv;
    private RelativeLayout newPriceLayout;
    private TextView singlePriceTv;
    private TextView singlePriceStatusTv;
    private RelativeLayout singletonPriceLayout;

    /**
     * True until the first details response has parsed skus and specs and built the two dialogs;
     * later responses reuse them. onLoginRedirect sets it back to true so the response after login
     * rebuilds everything.
     */
    private boolean firstLoad = true;

    /**
     * Dispatches by request code: 41 details, 548 recommendations, 310 buy-now and 113 cart
     * submit. Any other code is ignored.
     */
    @Override
    protected void onSuccess(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 41:
                showDetails(baseBean);
                break;
            case 548:
                showRecommend(baseBean);
                break;
            case 310:
                onBuyNowResult(baseBean);
                break;
            case 113:
                onSubmitResult(baseBean);
                // totalNumber was summed in submitCart just before this submit. Zero-quantity
                // entries add nothing, so it equals the total quantity sent.
                activityCallback.onTabSelected(totalNumber);
                break;
        }
    }

    /**
     * Handles only a failed details request. It sets a dismiss listener on tipDialog, so closing
     * that tip finishes the host activity; other failed requests get no extra handling here.
     */
    @Override
    protected void onRequestFail(int requestCode, BaseBean baseBean) {
        switch (requestCode) {
            case 41:
                tipDialog.setDismissListener(new BasePopupWindow.OnPopupDismissListener() {
                    @Override
                    public void onDismissed() {
                        getActivity().finish();
                    }
                });
                break;
        }
    }

    /**
     * Replaces the recommendation grid items with the response list.
     */
    private void showRecommend(BaseBean<List<RecommendBean>> baseBean) {
        recommendAdapter.setItems(baseBean.getResult());
    }

    /**
     * Opens order confirmation with the order id from the buy-now response.
     */
    private void onBuyNowResult(BaseBean<BuyNowBean> baseBean) {
        BuyNowBean buy = baseBean.getResult();
        ConfirmOrderActivity.startWithIds(getContext(), buy.getId());
    }

    /**
     * Called with the target class after a login. Only the class this fragment passes to
     * LoginActivity matches, so the page reloads only for logins started here. Resetting firstLoad
     * makes the next showDetails parse skus and specs again and rebuild both dialogs.
     */
    @Override
    protected void onLoginRedirect(Class clazz) {
        if (clazz.equals(CommodityDetailsFragment.class)) {
            requestDetail();
            requestRecommend();

            firstLoad = true;
        }
    }

    /**
     * Replaces both lists rather than adding to them. For images ["a", "b"], imageUrls becomes
     * ["a"+thumb240Suffix, "b"+thumb240Suffix] and thumbUrls ["a"+descSuffix, "b"+descSuffix].
     * images must not be null, since its size is read directly.
     */
    public void setImageUrls(List<String> images) {
        imageUrls = new ArrayList<>();
        thumbUrls = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            imageUrls.add(images.get(i) + ApiEndpoints.thumb240Suffix);
            thumbUrls.add(images.get(i) + ApiEndpoints.descSuffix);
        }
    }

    /**
     * 展示商品的详细信息
     *
     * @param baseBean JSON数据
     */
    private void showDetails(BaseBean baseBean) {
        final Object object = baseBean.getResult();
        // Any result that is not a CommodityDetailsBean, null included, hides the page and shows
        // the no-data view in the else branch at the end.
        if (object instanceof CommodityDetailsBean) {
            // 登录后才展示
            if (!"".equals(prefs.getString(PrefKeys.token))) {
                peidengTv.setVisibility(View.VISIBLE);
            } else {
                peidengTv.setVisibility(View.GONE);
            }

            rootLayout.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            details = (CommodityDetailsBean) object;
            brand = details.getBrand();
            // With no brand in the response, the brand views keep whatever they showed before.
            if (brand != null) {
                ImageLoader.getInstance(getContext()).displayImage(brand.getLogo() + ApiEndpoints.width264Suffix, brandLogoIv);
                brandNameTv.setText(brand.getName());
                brandCompanyTv.setText(brand.getDesc());
            }
            picturePopup.setPhotos(details.getImgs());

            // bindDetails is skipped when the fragment is no longer attached to an activity.
            final CommodityDetailsActivity activity = (CommodityDetailsActivity) getActivity();
            if (activity != null) {
                activity.bindDetails(details);
            }

            final List<CommodityDetailsBean.CommentBean> comments = details.getComments();
            // A null or empty comment list hides the comment body and shows a placeholder text. In
            // both cases the selected state of commentIv tracks whether comments exist.
            if (comments == null || comments.size() == 0) {
                commentContainerLayout.setVisibility(View.GONE);

                commentTv.setText("暂无评论");
                allCommentTv.setVisibility(View.GONE);
                commentIv.setSelected(false);
            } else {
                commentTv.setText("评论" + "(" + details.getCommentTotal() + ")");
                allCommentTv.setVisibility(View.VISIBLE);
                commentIv.setSelected(true);

                commentContainerLayout.setVisibility(View.VISIBLE);

                // Only the first comment is previewed. The count shown in commentTv comes from
                // getCommentTotal, not from the size of this list.
                CommodityDetailsBean.CommentBean comment = comments.get(0);

                ImageLoader.getInstance(getContext()).displayImage(comment.getPortrait() + ApiEndpoints.thumb80Suffix, commentPortraitIv);
                commentNameTv.setText(comment.getName());
                // Stars are reset before the new score is set so that stars from an earlier
                // response do not remain. getScore is parsed with Integer.valueOf, so a
                // non-numeric score throws NumberFormatException.
                commentStarView.reset();
                commentStarView.setStar(Integer.valueOf(comment.getScore()));
                commentTimeTv.setText(comment.getTime());
                if (comment.getContent() == null || "".equals(comment.getContent())) {
                    commentContentTv.setText("此用户暂未填写评论!");
                } else {
                    commentContentTv.setText(comment.getContent());
                }

                // Must run before setPictures, which receives the two lists this call rebuilds
                // from the comment's images.
                setImageUrls(comment.getImg());
                commentPicturesLayout.setPictures(imageUrls, thumbUrls);
                commentSpecTv.setText("已选: " + comment.getSpec());
            }

            // parseSkus and parseSpecs both read details.getSpec(). They run only on the first
            // response after creation or login, so a response that follows onSkuChanged keeps the
            // earlier skus and specs lists.
            if (firstLoad) {
                parseSkus();
                parseSpecs();

                // Both dialogs report back to this fragment. specDialog is used unguarded
                // further down, so this block must have run at least once.
                cartDialog = new CommodityListDialog(getContext());
                specDialog = new CommodityDetailsDialog(getContext());
                cartDialog.setItemListener(this);
                cartDialog.setConfirmListener(this);
                specDialog.setListener(this);
            }
            List<String> images = details.getImgs();
            CommodityDetailsBean.VideoBean video = details.getVideo();
            // A new adapter is built for each response from the images and the video. A tap opens
            // the photo activity at the tapped position, and overridePendingTransition(0, 0) turns
            // off the transition animation.
            final CommodityImagePagerAdapter adapter = new CommodityImagePagerAdapter(getContext(), images, video);
            adPager.setAdapter(adapter);
            adapter.setOnImageClickListener(new CommodityImagePagerAdapter.OnImageClickListener() {
                @Override
                public void onImageClick(List<String> images, int position, FullImageInfo fullImageInfo) {
                    CommodityDetailsPhotoActivity.start(getContext(), images, position, fullImageInfo);
                    getActivity().overridePendingTransition(0, 0);
                }
            });
            // The indicator starts at the first image. With 5 images it reads "1/5", and
            // onPageSelected(2) later makes it "3/5", since positions are zero-based.
            indicatorTv.setText(1 + "/" + images.size());
            if (pageChangeListener != null) {
                adPager.removeOnPageChangeListener(pageChangeListener);
            }
            pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicatorTv.setText((position + 1) + "/" + images.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            };
            adPager.addOnPageChangeListener(pageChangeListener);

            nameTv.setText(details.getName());
            salesNumTv.setText("销量:" + details.getSale());
            // Scans every sku for one whose id equals the details id. A match has its retail
            // price, price block and spec text shown, and its matching spec values marked
            // selected. If several skus matched, the last one would decide selectedSku.
            for (int i = 0; i < skus.size(); i++) {
                MSkuBean sku = skus.get(i);
                if (sku.getId().equals(details.getId())) {
                    retailPriceTv.setText("零售价:¥ " + sku.getSale());
                    // Runs after retailPriceTv is set because, when logged out, updatePrice
                    // overwrites retailPriceTv with the sales count and salesNumTv with the stock.
                    updatePrice(sku);

                    selectedSpecTv.setText(sku.getSpec());
                    String skuId = sku.getSkuId();

                    // For a skuId of "12-40" the split gives ["12", "40"], so every value whose id
                    // is "12" or "40" is marked selected. Flags are only ever set to true here, so
                    // a value selected by an earlier response stays selected.
                    for (NewSpecBean specBean : specs) {
                        List<NewSpecBean.ValueBean> valueBeans = specBean.getValue();
                        for (NewSpecBean.ValueBean vBean : valueBeans) {
                            // A spec value is marked selected when its id is one of the "-"-joined
                            // ids of the sku key.
                            if (Arrays.asList(skuId.split("-")).contains(vBean.getId())) {
                                vBean.setSelected(true);
                            }
                        }
                    }
                    selectedSku = sku;
                }
            }
            ((CommodityDetailsActivity) getActivity()).setSku(selectedSku);
            // With no matched sku the stock reads 0; otherwise it shows the matched sku's getSku
            // value.
            if (selectedSku == null) {
                inventoryTv.setText("库存:" + 0);
            } else {
                inventoryTv.setText("库存:" + selectedSku.getSku());
            }
            // specDialog exists only because the firstLoad block above has run at least once.
            specDialog.setProductName(details);
            specDialog.setDetails(details);
            // Second firstLoad check. The dialog gets skus and specs only once, and clearing the
            // flag here ends the first-load path for later responses. The loop below only logs
            // each value's id and name and changes nothing.
            if (firstLoad) {
                for (int i = 0; i < specs.size(); i++) {
                    NewSpecBean spec = specs.get(i);
                    List<NewSpecBean.ValueBean> values = spec.getValue();
                    for (int j = 0; j < values.size(); j++) {
                        NewSpecBean.ValueBean value = values.get(j);
                        LogUtils.log(value.getId() + "--fragment--" + value.getName());
                    }
                }
                specDialog.setData(details, skus, specs);
                firstLoad = false;
            }
            // Unlike the data above, the on-sale flag is pushed to the dialog on every response.
            specDialog.setOnSale(details.isOnsale());
        } else {
            rootLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 各商品类型的价格
     *
     * @param bean 商品SKU
     */
    public void updatePrice(MSkuBean bean) {
        ((CommodityDetailsActivity) getActivity()).setBottomVisible(false);
        // A null or empty token means logged out. Then only the not-logged-in block is visible,
        // retailPriceTv and salesNumTv are reused to show sales and stock, and inventoryTv is
        // hidden. The activity's bottom bar was hidden just above, and only the type 3 branch
        // shows it again.
        String token = prefs.getString(PrefKeys.token);
        if (token == null || "".equals(token)) {
            notLoginLayout.setVisibility(View.VISIBLE);

            singletonPriceLayout.setVisibility(View.GONE);
            excessivePriceLayout.setVisibility(View.GONE);
            sampleLayout.setVisibility(View.GONE);
            newPriceLayout.setVisibility(View.GONE);

            setColoredText(notLoginPriceTv, false);
            retailPriceTv.setText("销量:" + details.getSale());
            salesNumTv.setText("库存:" + bean.getSku());
            inventoryTv.setVisibility(View.GONE);
        } else {
            inventoryTv.setVisibility(View.VISIBLE);
            paramsLayout.setVisibility(View.VISIBLE);
            flashSalePriceLayout.setVisibility(View.GONE);
            notLoginLayout.setVisibility(View.GONE);
            // Type 1 is tiered pricing. One tier uses the single price view, while two or three
            // tiers fill the range rows, each range ending one below the next tier's minimum. Mins
            // 1, 10 and 50 give "1-9件", "10-49件" and "≥50件". Four or more tiers leave both price
            // layouts as they were.
            if (bean.getType() == 1) {
                List<MSkuBean.PriceBean> beans = bean.getPrice();
                if (beans.size() == 1) {
                    singletonPriceLayout.setVisibility(View.VISIBLE);
                    excessivePriceLayout.setVisibility(View.GONE);
                    singlePriceTv.setText("¥ " + bean.getPrice().get(0).getPrice());
                } else if (beans.size() == 2) {
                    excessivePriceLayout.setVisibility(View.VISIBLE);
                    singletonPriceLayout.setVisibility(View.GONE);
                    MSkuBean.PriceBean b1 = beans.get(0);
                    MSkuBean.PriceBean b2 = beans.get(1);

                    lowLevelTv.setText(b1.getMin() + "-" + (b2.getMin() - 1) + "件");
                    lowPriceTv.setText("¥" + b1.getPrice());

                    middleLevelTv.setText("≥" + b2.getMin() + "件");
                    middlePriceTv.setText("¥" + b2.getPrice());

                } else if (beans.size() == 3) {
                    excessivePriceLayout.setVisibility(View.VISIBLE);
                    singletonPriceLayout.setVisibility(View.GONE);
                    MSkuBean.PriceBean b1 = beans.get(0);
                    MSkuBean.PriceBean b2 = beans.get(1);
                    MSkuBean.PriceBean b3 = beans.get(2);

                    lowLevelTv.setText(b1.getMin() + "-" + (b2.getMin() - 1) + "件");
                    lowPriceTv.setText("¥" + b1.getPrice());

                    middleLevelTv.setText(b2.getMin() + "-" + (b3.getMin() - 1) + "件");
                    middlePriceTv.setText("¥" + b2.getPrice());

                    highLevelTv.setText("≥" + b3.getMin() + "件");
                    highPriceTv.setText("¥" + b3.getPrice());
                }
                newPriceLayout.setVisibility(View.GONE);
                sampleLayout.setVisibility(View.GONE);
                flashSaleLayout.setVisibility(View.GONE);
                newsCountdownLayout.setVisibility(View.GONE);
            } else if (bean.getType() == 2) {
                sampleLayout.setVisibility(View.VISIBLE);

                excessivePriceLayout.setVisibility(View.GONE);
                flashSaleLayout.setVisibility(View.GONE);
                singletonPriceLayout.setVisibility(View.GONE);
                newPriceLayout.setVisibility(View.GONE);
                newsCountdownLayout.setVisibility(View.GONE);

                String ext = bean.getExt();
                Gson gson = new Gson();
                SampleGoodsBean sampleBean = gson.fromJson(ext, SampleGoodsBean.class);
                samplePriceTv.setText("¥" + bean.getPrice().get(0).getPrice());
                sampleSubsidyTv.setText("补贴金额:¥" + sampleBean.getDiscount());
            } else if (bean.getType() == 3) {
                newPriceLayout.setVisibility(View.VISIBLE);
                newsCountdownLayout.setVisibility(View.VISIBLE);

                singletonPriceLayout.setVisibility(View.GONE);
                sampleLayout.setVisibility(View.GONE);
                excessivePriceLayout.setVisibility(View.GONE);
                flashSaleLayout.setVisibility(View.GONE);

                String ext = bean.getExt();
                Gson gson = new Gson();
                NewsSaleGoodsBean newsBean = gson.fromJson(ext, NewsSaleGoodsBean.class);
                newsPriceTv.setText("¥ " + bean.getPrice().get(0).getPrice());
                newsDepositTv.setText("定金:¥" + newsBean.getDeposit());
                newsBalanceTv.setText("尾款支付时间:" + DateUtils.formatTime(newsBean.getLastTime() + "000"));
                newSendTimeTv.setText(newsBean.getSendTime());

                // The countdown runs from the device clock to that end time. Once the time has
                // passed the difference is negative, and how start handles that depends on
                // CountdownView.
                long diff = Long.valueOf(newsBean.getLastTime() + "000") - System.currentTimeMillis();
                newsCountdown.start(diff);

                //尾款
                ((CommodityDetailsActivity) getActivity()).setBottomVisible(true);
            } else if (bean.getType() == 4) {
                // Type 4 is a flash sale read from ext as FlashSaleMapBean. Start, current and end
                // times arrive in seconds and get "000" appended to become milliseconds. The
                // current time is the response's getTime value, not the device clock.
                String ext = bean.getExt();
                Gson gson = new Gson();
                FlashSaleMapBean flashSale = gson.fromJson(ext, FlashSaleMapBean.class);

                Long startTime = Long.valueOf(flashSale.getStartTime() + "000");
                Long now = Long.valueOf(flashSale.getTime() + "000");
                Long endTime = Long.valueOf(flashSale.getEndTime() + "000");

                // When the current time is at or before the start, the normal tier prices show
                // alongside the flash price and a countdown to the start. Any later time takes the
                // else branch, which shows a countdown to the end and the bottom price row.
                if (now <= startTime) {
                    // paramsLayout is hidden here and shown again a few lines below, so it ends
                    // visible in this branch.
                    paramsLayout.setVisibility(View.GONE);
                    newPriceLayout.setVisibility(View.GONE);
                    newsCountdownLayout.setVisibility(View.GONE);

                    singletonPriceLayout.setVisibility(View.GONE);
                    sampleLayout.setVisibility(View.GONE);
                    excessivePriceLayout.setVisibility(View.GONE);

                    flashSaleLayout.setVisibility(View.VISIBLE);
                    flashSalePriceLayout.setVisibility(View.GONE);
                    inventoryTv.setVisibility(View.VISIBLE);
                    paramsLayout.setVisibility(View.VISIBLE);

                    List<MSkuBean.PriceBean> beans = bean.getPrice();
                    if (beans.size() == 1) {
                        singletonPriceLayout.setVisibility(View.VISIBLE);
                        excessivePriceLayout.setVisibility(View.GONE);
                        singlePriceTv.setText("¥ " + bean.getPrice().get(0).getPrice());
                    } else if (beans.size() == 2) {
                        excessivePriceLayout.setVisibility(View.VISIBLE);
                        singletonPriceLayout.setVisibility(View.GONE);
                        MSkuBean.PriceBean b1 = beans.get(0);
                        MSkuBean.PriceBean b2 = beans.get(1);

                        lowLevelTv.setText(b1.getMin() + "-" + (b2.getMin() - 1) + "件");
                        lowPriceTv.setText("¥" + b1.getPrice());

                        middleLevelTv.setText("≥" + b2.getMin() + "件");
                        middlePriceTv.setText("¥" + b2.getPrice());

                    } else if (beans.size() == 3) {
                        excessivePriceLayout.setVisibility(View.VISIBLE);
                        singletonPriceLayout.setVisibility(View.GONE);
                        MSkuBean.PriceBean b1 = beans.get(0);
                        MSkuBean.PriceBean b2 = beans.get(1);
                        MSkuBean.PriceBean b3 = beans.get(2);

                        lowLevelTv.setText(b1.getMin() + "-" + (b2.getMin() - 1) + "件");
                        lowPriceTv.setText("¥" + b1.getPrice());

                        middleLevelTv.setText(b2.getMin() + "-" + (b3.getMin() - 1) + "件");
                        middlePriceTv.setText("¥" + b2.getPrice());

                        highLevelTv.setText("≥" + b3.getMin() + "件");
                        highPriceTv.setText("¥" + b3.getPrice());
                    }

                    // Hours and minutes are remainders. For a diff of 90,061,000 ms: 90,061,000 %
                    // 86,400,000 = 3,661,000, and dividing by 3,600,000 gives 1 hour. 3,661,000 %
                    // 3,600,000 = 61,000, and dividing by 60,000 gives 1 minute. The day count
                    // comes from DateUtils.toDays.
                    long diff = startTime - now;
                    long days = DateUtils.toDays(diff);
                    long hours = diff % 86400000L / 3600000L;
                    long minutes = diff % 3600000L / 60000L;
                    flashSalePriceTv.setText("¥ " + flashSale.getPrice());
                    flashSaleCountdownTv.setText("距离开抢还剩" + days + "天" + hours + "小时" + minutes + "分");
                } else {
                    // Here flashSalePriceTv shows a status text instead of a price. The bottom row
                    // carries the first tier price next to getSale, which gets the strike-through
                    // below.
                    flashSalePriceTv.setText("抢购中");

                    long diff = endTime - now;
                    long days = DateUtils.toDays(diff);
                    long hours = diff % 86400000L / 3600000L;
                    long minutes = diff % 3600000L / 60000L;
                    flashSaleCountdownTv.setText("距离结束还剩" + days + "天" + hours + "小时" + minutes + "分");

                    flashSaleBottomPriceTv.setText("¥ " + bean.getPrice().get(0).getPrice());
                    flashSaleBottomSaleTv.setText("¥ " + bean.getSale());

                    paramsLayout.setVisibility(View.GONE);
                    newPriceLayout.setVisibility(View.GONE);
                    newsCountdownLayout.setVisibility(View.GONE);

                    singletonPriceLayout.setVisibility(View.GONE);
                    sampleLayout.setVisibility(View.GONE);
                    excessivePriceLayout.setVisibility(View.GONE);

                    flashSaleLayout.setVisibility(View.VISIBLE);
                    flashSalePriceLayout.setVisibility(View.VISIBLE);
                }
                // Remaining flash stock is getStock minus getSale_num, both parsed with
                // Integer.valueOf. Non-numeric values throw NumberFormatException. Stock 100 with
                // 30 sold shows "库存:70".
                flashSaleInvTv.setText("库存:" + (Integer.valueOf(flashSale.getStock()) - Integer.valueOf(flashSale.getSale_num())));

                // The strike-through is added to the flags this view's paint already has.
                flashSaleBottomSaleTv.getPaint().setFlags(flashSaleBottomSaleTv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            }
        }
    }

    /**
     * 解析商品属性构成的集合
     */
    private void parseSpecs() {
        // Expects a "spec" array of objects with a "label" and a "value" array of {id, name}.
        // specs is created before the try block, so a JSONException keeps the groups already
        // added, drops the rest, and only prints the exception.
        specs = new ArrayList<>();
        try {
            String specStr = details.getSpec();
            JSONObject object = new JSONObject(specStr);
            JSONArray array = object.getJSONArray("spec");
            for (int i = 0; i < array.length(); i++) {
                NewSpecBean specBean = new NewSpecBean();
                JSONObject spec = array.getJSONObject(i);
                specBean.setLabel(spec.getString("label"));

                JSONArray values = spec.getJSONArray("value");
                List<NewSpecBean.ValueBean> valueBeans = new ArrayList<>();
                for (int j = 0; j < values.length(); j++) {
                    JSONObject obj = values.getJSONObject(j);
                    NewSpecBean.ValueBean valueBean = new NewSpecBean.ValueBean();
                    valueBean.setId(obj.getString("id"));
                    valueBean.setName(obj.getString("name"));
                    valueBeans.add(valueBean);
                }
                specBean.setValue(valueBeans);
                specs.add(specBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析商品构成的集合
     */
    private void parseSkus() {
        // Reads the "map" object of the same spec JSON and maps each value to MSkuBean through
        // JsonUtils. An empty map gives no names (null from names()), so skus stays empty. On a
        // JSONException the skus added before it remain.
        try {
            skus = new ArrayList<>();
            String specStr = details.getSpec();
            JSONObject object = new JSONObject(specStr);
            JSONObject obj = object.getJSONObject("map");
            JSONArray array = obj.names();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String key = array.getString(i);
                    MSkuBean sku = JsonUtils.fromJson(obj.getJSONObject(key).toString(), MSkuBean.class);
                    // showDetails splits this key on "-" and compares the parts with spec value
                    // ids to mark selections.
                    sku.setSkuId(key);
                    skus.add(sku);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the ids under "sku_id" and "cid". onCreate reads them back with the same keys, so the
     * fragment must be built here or given equal arguments.
     */
    public static CommodityDetailsFragment newInstance(String skuId, String categoryId) {
        Bundle args = new Bundle();
        args.putString("sku_id", skuId);
        args.putString("cid", categoryId);
        CommodityDetailsFragment fragment = new CommodityDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the arguments saved by newInstance. EventBus registration here is paired with the
     * unregister in onDestroy over the same lifecycle.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        skuId = arguments.getString("sku_id");
        categoryId = arguments.getString("cid");

        EventBus.getDefault().register(this);
    }

    /**
     * Detaches the pager adapter before dropping the pager reference, unregisters from EventBus
     * and tears down the web view through destroyWebView. System.gc is only a request the runtime
     * may ignore.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityCallback != null) {
            activityCallback = null;
        }
        if (scrollListener != null) {
            scrollListener = null;
        }

        adPager.setAdapter(null);
        adPager = null;

        System.gc();

        EventBus.getDefault().unregister(this);

        destroyWebView(scrollView, detailsWebView);
    }

    /**
     * Casts the host to both OnTabSelectListener and CommodityDetailsActivity, so any other host
     * throws ClassCastException. Registering as action listener is what routes spec, wholesale and
     * payment clicks to this fragment.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activityCallback = (OnTabSelectListener) getActivity();
        ((CommodityDetailsActivity) getActivity()).setActionListener(CommodityDetailsFragment.this);
    }

    /**
     * Inflated with a null parent, so the layout's root layout_ attributes are not applied against
     * the container.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_details_commodity_layout, null);
        initViews(localView);
        return localView;
    }

    /**
     * init runs first so that requestHelper and its listener exist before the details and
     * recommendation requests are sent.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        init();

        requestDetail();
        requestRecommend();
    }

    private void requestRecommend() {
        sendRequest(548);
    }

    /**
     * Sends the current skuId and categoryId; onSkuChanged updates skuId before calling this.
     */
    private void requestDetail() {
        sendRequest(41, skuId, categoryId);
    }

    /**
     * Creates the request helper with this fragment as its listener.
     */
    @Override
    protected void init() {
        requestHelper = new CommodityController(getContext());
        requestHelper.setListener(this);
    }

    /**
     * Usually set by the host; left null, pull changes are simply not forwarded.
     */
    public void setScrollListener(OnToggleListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Looks up every view and wires the listeners. It runs from onCreateView, before init and the
     * first requests, so all views exist before any response reaches showDetails.
     */
    private void initViews(View localView) {
        paramsLayout = localView.findViewById(R.id.commodity_details_params_rl);
        // notLoginDescTv and notLoginDescBodyTv below look up the same id and so refer to one
        // view, whose click opens login directly.
        notLoginDescTv = localView.findViewById(R.id.not_login_desc_body_tv);
        notLoginDescTv.setOnClickListener(this);
        indicatorTv = localView.findViewById(R.id.commodity_indicator_tv);
        picturePopup = new PicturePopup(getContext());

        rootLayout = localView.findViewById(R.id.commodity_details_root_view);
        noDataView = localView.findViewById(R.id.no_data_view);

        peidengTv = localView.findViewById(R.id.commodity_peideng_tv); // 陪灯入口
        peidengTv.setOnClickListener(CommodityDetailsFragment.this);

        // 轮播图
        adPager = localView.findViewById(R.id.commodity_ad_vp);
        adLayout = localView.findViewById(R.id.commodity_ad_rl);
        // Sets the banner pager's height to the screen width in pixels.
        ViewGroup.LayoutParams layoutParams = adPager.getLayoutParams();
        layoutParams.height = ScreenUtils.getScreenWidth(getContext());
        adPager.setLayoutParams(layoutParams);

        nameTv = localView.findViewById(R.id.fragment_commodity_name_tv);
        flashSaleLayout = localView.findViewById(R.id.flash_sale_rl);
        flashSalePriceTv = localView.findViewById(R.id.flash_sale_price_tv);
        flashSaleCountdownTv = localView.findViewById(R.id.flash_sale_countdown_tv);
        flashSalePriceLayout = localView.findViewById(R.id.flash_sale_price_rl);
        flashSaleBottomPriceTv = localView.findViewById(R.id.flash_sale_bottom_price_tv);
        flashSaleBottomSaleTv = localView.findViewById(R.id.flash_sale_bottom_sale_tv);
        flashSaleInvTv = localView.findViewById(R.id.flash_sale_inv_tv);

        notLoginLayout = localView.findViewById(R.id.not_login_rl); // 未登录的布局
        notLoginPriceTv = localView.findViewById(R.id.not_login_price_tv);
        notLoginPriceTv.setOnClickListener(this);
        notLoginDescHeadTv = localView.findViewById(R.id.not_login_desc_head_tv);
        notLoginDescBodyTv = localView.findViewById(R.id.not_login_desc_body_tv);
        notLoginDescBootTv = localView.findViewById(R.id.not_login_desc_boot_tv);

        newsDepositTv = localView.findViewById(R.id.news_dingjin_tv);
        newsBalanceTv = localView.findViewById(R.id.news_weikuan_tv);
        countdownFinishTv = localView.findViewById(R.id.countdown_finish_tv);
        newsCountdown = localView.findViewById(R.id.news_countdown);
        newsCountdown.setCanStop(true);
        newsCountdownLayout = localView.findViewById(R.id.news_countdown_ll);
        newsPriceTv = localView.findViewById(R.id.news_price_tv);
        newSendTimeTv = localView.findViewById(R.id.new_send_time_tv);
        newPriceLayout = localView.findViewById(R.id.new_price_rl);
        singlePriceTv = localView.findViewById(R.id.single_price_tv);
        singlePriceStatusTv = localView.findViewById(R.id.single_price_status_tv);
        singletonPriceLayout = localView.findViewById(R.id.singleton_price_rl);
        excessivePriceLayout = localView.findViewById(R.id.excessive_price_ll);
        lowPriceTv = localView.findViewById(R.id.low_price_tv);
        lowLevelTv = localView.findViewById(R.id.low_level_tv);
        middlePriceTv = localView.findViewById(R.id.middle_price_tv);
        middleLevelTv = localView.findViewById(R.id.middle_level_tv);
        highPriceTv = localView.findViewById(R.id.high_price_tv);
        highLevelTv = localView.findViewById(R.id.high_level_tv);

        samplePriceTv = localView.findViewById(R.id.sample_price_tv);
        sampleSubsidyTv = localView.findViewById(R.id.sample_subsidy_tv);
        sampleLayout = localView.findViewById(R.id.sample_ll);

        retailPriceTv = localView.findViewById(R.id.fragment_commodity_retail_price_tv);
        salesNumTv = localView.findViewById(R.id.fragment_commodity_sales_num_tv);
        inventoryTv = localView.findViewById(R.id.fragment_commodity_inventory_tv);  // 库存
        selectedLabelTv = localView.findViewById(R.id.fragment_commodity_selected); // 已选:
        selectedSpecTv = localView.findViewById(R.id.fragment_commodity_selected_tv);

        selectLayout = localView.findViewById(R.id.fragment_commodity_select_rl);
        selectLayout.setOnClickListener(this);
        scrollView = localView.findViewById(R.id.more_view);
        pullUpView = localView.findViewById(R.id.pull_up_view);
        pullUpView.setOnPullUpListener(this);
        backTopIv = localView.findViewById(R.id.commodity_details_back_top_iv);
        backTopIv.setOnClickListener(this);

        commentLayout = localView.findViewById(R.id.commodity_comment_rl);
        commentLayout.setOnClickListener(this);
        commentTv = localView.findViewById(R.id.comment_tv); // 评论
        allCommentTv = localView.findViewById(R.id.all_comment_tv); // 展示所有评论和>
        commentIv = localView.findViewById(R.id.comment_iv); // 评论产生时，展示开关selector
        commentPortraitIv = localView.findViewById(R.id.comment_portrait_iv); // 头像
        commentHeadLayout = localView.findViewById(R.id.comment_head_rl);
        commentNameTv = localView.findViewById(R.id.comment_name_tv); // 昵称
        commentStarView = localView.findViewById(R.id.comment_star_view); // 评星
        commentTimeTv = localView.findViewById(R.id.comment_time_tv); // 评论时间
        commentContentTv = localView.findViewById(R.id.comment_content_tv); // 评论内容
        commentPicturesLayout = localView.findViewById(R.id.comment_picture_rv);
        commentPicturesLayout.setCallback(this);
        commentSpecTv = localView.findViewById(R.id.comment_sepc_tv);
        commentContainerLayout = localView.findViewById(R.id.comment_container_rl);

        imageWatcherHelper = new ImageWatcherHelper(getActivity());
        imageWatcher = imageWatcherHelper.create();

        brandLogoIv = localView.findViewById(R.id.brand_logo_iv);
        brandNameTv = localView.findViewById(R.id.brand_name_iv);
        brandCompanyTv = localView.findViewById(R.id.brand_company_tv);
        brandBtnTv = localView.findViewById(R.id.brand_btn_tv);
        brandBtnTv.setOnClickListener(this);

        recommendRv = localView.findViewById(R.id.recommend_rv);
        // Three-column grid with a 5 dp gap from GridItemDecoration. Tapping an item opens product
        // details for that item's id.
        recommendRv.setLayoutManager(new MyGridLayoutManager(getContext(), 3));
        recommendAdapter = new RecommendAdapter(getContext());
        recommendRv.setAdapter(recommendAdapter);
        int padding = ScreenUtils.dpToPx(getContext(), 5.0F);
        recommendRv.addItemDecoration(new GridItemDecoration(padding, 3));
        recommendAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ProductDetailsActivity.start(getContext(), recommendAdapter.getIdAt(position));
            }
        });

        detailsContainerLayout = localView.findViewById(R.id.commodity_details_container_ll);
        detailsTopContainerLayout = localView.findViewById(R.id.commodity_details_top_container_ll);
        detailsTv = localView.findViewById(R.id.commodity_details_tv);
        detailsTv.setOnClickListener(this);
        paramsTv = localView.findViewById(R.id.commodity_params_tv);
        paramsTv.setOnClickListener(this);
        detailsTopTv = localView.findViewById(R.id.commodity_details_top_tv);
        detailsTopTv.setOnClickListener(this);
        paramsTopTv = localView.findViewById(R.id.commodity_params_top_tv);
        paramsTopTv.setOnClickListener(this);
        // Details starts highlighted and params greyed in both the inline and the pinned tab bar,
        // matching the first tab that initTabs shows.
        detailsTv.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
        detailsTopTv.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTopTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
        initTabs();
        // On each scroll the pinned tab bar is shown once the inline tab bar sits higher on screen
        // than it, i.e. has a smaller y. The back-to-top button shows beyond 200 px of vertical
        // scroll.
        scrollView.setIScrollChangedListener(new OnScrollListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                int[] location = new int[2];
                detailsContainerLayout.getLocationOnScreen(location);
                int[] topLocation = new int[2];
                detailsTopContainerLayout.getLocationOnScreen(topLocation);
                if (location[1] < topLocation[1]) {
                    detailsTopContainerLayout.setVisibility(View.VISIBLE);
                } else {
                    detailsTopContainerLayout.setVisibility(View.GONE);
                }
                if (t > 200) {
                    backTopIv.setVisibility(View.VISIBLE);
                } else {
                    backTopIv.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates both tab fragments up front but adds only the first. The params tab is added to the
     * child container on its first switch.
     */
    private void initTabs() {
        tabFragments = new ArrayList<>();
        tabFragments.add(DetailsWebFragment.newInstance());
        tabFragments.add(ParamsFragment.newInstance());

        detailsTv.setTextColor(getResources().getColor(R.color.mainColor));
        paramsTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));

        switchTab(tabFragments.get(0));
    }

    /**
     * The first call only adds the fragment. Later calls hide the current tab and either add the
     * target or show it if already added, so each tab keeps its state. Switching to the tab
     * already shown does nothing.
     */
    private void switchTab(BaseFragment fragment) {
        if (currentTab == null) {
            currentTab = fragment;
            getChildFragmentManager().beginTransaction().add(R.id.commodity_details_container_fl, currentTab).commit();
        } else {
            if (fragment != currentTab) {
                if (!fragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().hide(currentTab).add(R.id.commodity_details_container_fl, fragment).commit();
                } else {
                    getChildFragmentManager().beginTransaction().hide(currentTab).show(fragment).commit();
                }
                currentTab = fragment;
            }
        }
    }

    /**
     * 结算购物车
     */
    public void submitCart() {
        // Entries with quantity 0 are not sent, but every quantity is still summed. With
        // quantities 2, 0 and 3, two entries are sent and totalNumber is 5. An empty cart still
        // sends request 113 with an empty list.
        List<MSkuBean> skuBeans = new ArrayList<>();
        totalNumber = 0;
        if (cartSkus != null && cartSkus.size() > 0) {
            for (MSkuBean bean : cartSkus) {
                if (bean.getNumber() > 0) { // 数量不能为0
                    skuBeans.add(bean);
                }
                totalNumber += bean.getNumber();
            }
        }
        sendRequest(113, skuBeans);
    }

    /**
     * specDialog and cartDialog exist only after the first details response, so this and the two
     * other activity actions assume one has arrived.
     */
    @Override
    public void onSpecClick(View v) {
        specDialog.show(v);
    }

    /**
     * Gives cartDialog the shared cart list before showing it, with commentIv as the view passed
     * to show.
     */
    @Override
    public void onWholesaleClick(View v) {
        cartDialog.setSkus(cartSkus);
        cartDialog.show(commentIv);
    }


    /**
     * Opens the same spec dialog, with paramsTopTv as the view passed to show.
     */
    @Override
    public void onPaymentClick() {
        specDialog.show(paramsTopTv);
    }

    /**
     * Reloads details for the new sku and asks the activity to reload its HTML. firstLoad is
     * already false, so the existing skus, specs and dialogs are kept.
     */
    @Override
    public void onSkuChanged(String skuId) {
        this.skuId = skuId;
        requestDetail();
        ((CommodityDetailsActivity) getActivity()).reloadHtml(skuId);
    }

    /**
     * Same as onWholesaleClick: refreshes the dialog's list and shows it.
     */
    @Override
    public void onConfirmClick(View v) {
        cartDialog.setSkus(cartSkus);
        cartDialog.show(commentIv);
    }

    /**
     * Entries are matched by id. The early return means an update to an existing entry is not
     * pushed to specDialog from this method.
     */
    @Override
    public void onAmountChanged(MSkuBean sku) {
        // Matches by id. An existing entry takes the new quantity and is dropped at zero. The
        // early return means updates to existing entries are not pushed to specDialog from
        // here.
        for (int i = 0; i < cartSkus.size(); i++) {
            MSkuBean skuBean = cartSkus.get(i);
            if (skuBean.getId().equals(sku.getId())) {
                skuBean.setNumber(sku.getNumber());
                if (skuBean.getNumber() == 0) {
                    // remove(i) is followed at once by return, so the index shift after removal is
                    // never read.
                    cartSkus.remove(i);
                }
                return;
            }
        }

        // An id not yet in the cart is appended as the same object the dialog passed in, even with
        // quantity 0. specDialog is then given the updated list.
        cartSkus.add(sku);
        specDialog.setCartSkus(cartSkus);
    }

    /**
     * Shows the picture popup, passing a new View created here rather than the clicked view.
     */
    @Override
    public void onSpecImageClick(View v) {
        picturePopup.show(new View(getContext()));
    }

    /**
     * Sends buy-now (code 310) with the chosen sku and amount; a success opens order confirmation
     * in onBuyNowResult.
     */
    @Override
    public void onNewGoodsConfirm(String skuId, String amount) {
        sendRequest(310, skuId, amount);
    }

    /**
     * Pushes the shared cart list to specDialog again when an item change is reported.
     */
    @Override
    public void onChanged() {
        specDialog.setCartSkus(cartSkus);
    }

    /**
     * Settling submits the cart through submitCart.
     */
    @Override
    public void onSettle() {
        submitCart();
    }

    /**
     * Shows the server message, empties the cart in place (so every holder of this list sees it
     * empty), closes the cart dialog and resets quantities in specDialog. onSuccess then reports
     * totalNumber to the activity.
     */
    private void onSubmitResult(BaseBean baseBean) {
        newTipBuilder(baseBean.getMsg());
        cartSkus.clear(); // 清空购物车
        cartDialog.dismiss();
        specDialog.resetAmount();
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers affect the cart.
     */
    public ArrayList<MSkuBean> getCartSkus() {
        return cartSkus;
    }

    /**
     * The token is read on each click. Only the spec selector branch checks it, showing the login
     * prompt when the token is null or empty.
     */
    @Override
    public void onClick(View v) {
        String token = prefs.getString(PrefKeys.token);
        switch (v.getId()) {
            // Both details tab views, inline and pinned, share one branch so the two bars stay
            // highlighted alike.
            case R.id.commodity_details_top_tv:
            case R.id.commodity_details_tv:
                detailsTv.setTextColor(getResources().getColor(R.color.mainColor));
                paramsTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                detailsTopTv.setTextColor(getResources().getColor(R.color.mainColor));
                paramsTopTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));

                switchTab(tabFragments.get(0));
                break;
            case R.id.commodity_params_top_tv:
            case R.id.commodity_params_tv:
                detailsTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                paramsTv.setTextColor(getResources().getColor(R.color.mainColor));
                detailsTopTv.setTextColor(getResources().getColor(R.color.fontDarkGrey));
                paramsTopTv.setTextColor(getResources().getColor(R.color.mainColor));

                switchTab(tabFragments.get(1));
                break;
            // Logged-out users get the login prompt instead of the spec dialog.
            case R.id.fragment_commodity_select_rl:
                if (token == null || "".equals(token)) {
                    showLoginDialog();
                } else {
                    specDialog.show(v);
                }
                break;
            case R.id.commodity_details_back_top_iv:
                // 非 FOCUS_DOWN 的方向即滚动到顶部
                scrollView.fullScroll(0);
                break;
            // Uses the details id and category id, so it needs a details response to have arrived.
            case R.id.commodity_peideng_tv: // 点击陪灯
                WhitLampActivity.start(getContext(), details.getId(), details.getCid());
                break;
            case R.id.not_login_price_tv:
                showLoginDialog();
                break;
            // This view is also notLoginDescTv, and tapping it opens login straight away, without
            // the confirm prompt.
            case R.id.not_login_desc_body_tv:
                LoginActivity.startWithTarget(getContext(), true, CommodityDetailsFragment.class);
                break;
            case R.id.commodity_comment_rl: // 全部评论的入口
                ((CommodityDetailsActivity) getActivity()).showComments();
                break;
            // Opens the brand page with the brand id taken from details.
            case R.id.brand_btn_tv:
                BrandActivity.start(getContext(), details.getBid());
                break;
        }
    }

    /**
     * Asks for confirmation before opening login.
     */
    private void showLoginDialog() {
        new ConfirmTipPopup.ConfirmTipBuilder(getContext())
                .setMessage(getString(R.string.re_login))
                .setConfirmListener(new SimpleCallback() {
                    @Override
                    public void onConfirm() {
                        // Login targets this class so that onLoginRedirect reloads the page
                        // afterwards.
                        LoginActivity.startWithTarget(getContext(), true, CommodityDetailsFragment.class);
                    }
                })
                .show();
    }

    /**
     * 设置WebView的Web数据和商品属性信息
     *
     * @param body 响应的JSON数据
     */
    public void setHtmlContent(CommodityHtmlBean body) {
        // Casts by index, following the order set in initTabs. The web tab gets the HTML body and
        // the params tab the attributes, and the scroll view is then switched to its setMore(true)
        // state.
        DetailsWebFragment detailsFragment = (DetailsWebFragment) tabFragments.get(0);
        ParamsFragment paramsFragment = (ParamsFragment) tabFragments.get(1);
        detailsFragment.loadHtml(body.getBody());
        paramsFragment.setAttrs(body.getAttrs());
        scrollView.setMore(true);
    }

    /**
     * Forwards the pull direction to the host's listener when one is set.
     */
    @Override
    public void onPullStateChanged(boolean isUp) {
        if (scrollListener != null) {
            scrollListener.onToggled(isUp);
        }
    }

    /**
     * Only state changes are forwarded; nothing happens on release.
     */
    @Override
    public void onPullReleased(boolean isUp) {

    }

    /**
     * Comment picture taps open in the image watcher created in initViews.
     */
    @Override
    public void showImage(ImageView imageView, List<ImageView> views, List<String> urls) {
        imageWatcher.show(imageView, views, urls);
    }

    /**
     * Has no body, so this preview callback has no effect here.
     */
    @Override
    public void onImagePreview(int position, List<String> imageList, FullImageInfo fullImageInfo) {

    }
}
