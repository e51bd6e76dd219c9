/*
 * Holds the server addresses the client calls: one base URL taken from the api.base system
 * property, and a long list of endpoint strings, each built by appending a fixed path to it. Every
 * value is computed once, in textual order, when the class is first initialized. Each endpoint
 * therefore keeps whatever apiBase held at that moment, and reassigning apiBase later changes none
 * of them. Most fields are public and non-final, while those from walletUrl onward are final. A
 * separate host, webHost, is used only by the one web page link near the end.
 */
package com.melvira.dealer.config;

public class ApiEndpoints {
    
    /**
     * Host for a web page rather than API calls, read only by blackCenterUrl during class
     * initialization. Assigning a new value afterwards leaves that link unchanged.
     */
    public static String webHost = "https://m.shop.example";
    public static String apiBase = System.getProperty("api.base", "https://api.shop.example/v9");
    
    
    /**
     * Plain strings that each start with '!' and do not depend on apiBase, so they are identical
     * in every environment.
     */
    public static String thumb80Suffix = "!80px";
    public static String thumb120Suffix = "!120px";
    public static String thumb160Suffix = "!160px";
    public static String thumb240Suffix = "!240px";
    public static String width264Suffix = "!w264";
    public static String thumb360Suffix = "!360px";
    public static String thumb480Suffix = "!480px";
    public static String width585Suffix = "!w585";
    public static String descSuffix = "!desc";
    public static String wpdbSuffix = "!wpdb";
    
    
    public static String checkUpgradeUrl = apiBase + "/comm/checkUpgrade";
    public static String loginUrl = apiBase + "/login";
    public static String addressListUrl = apiBase + "/address";
    public static String addressSaveUrl = apiBase + "/address/save";
    public static String addressDelUrl = apiBase + "/address/del";
    public static String addressSetMainUrl = apiBase + "/address/setMain";
    public static String addressFindUrl = apiBase + "/address/find";
    /**
     * Logistics paths have the same shape as the address group, a bare prefix plus one action
     * segment; logisticsSetMainUrl, declared much further down, also uses this /logistics prefix.
     */
    public static String logisticsUrl = apiBase + "/logistics";
    public static String logisticsSaveUrl = apiBase + "/logistics/save";
    public static String logisticsDelUrl = apiBase + "/logistics/del";
    public static String favoriteGoodsUrl = apiBase + "/favorites/goods";
    public static String favoriteToggleUrl = apiBase + "/favorites/toggle";
    public static String brandShopInfoUrl = apiBase + "/brand/shopInfo";
    public static String favoriteBrandUrl = apiBase + "/favorites/brand";
    public static String favoriteHistoryUrl = apiBase + "/favorites/history";
    /**
     * The /quicks group repeats the list, save, del, find and setMain pattern of /address, so the
     * same suffixes apply with a different prefix.
     */
    public static String quicksUrl = apiBase + "/quicks";
    public static String quicksSaveUrl = apiBase + "/quicks/save";
    public static String quicksDelUrl = apiBase + "/quicks/del";
    public static String quicksFindUrl = apiBase + "/quicks/find";
    public static String quicksSetMainUrl = apiBase + "/quicks/setMain";
    public static String sendUrl = apiBase + "/send";
    /**
     * Registration paths start here; registerFindDataUrl and registerFindDataAltUrl, declared
     * further down, both resolve to /register/findData under this same base.
     */
    public static String registerUrl = apiBase + "/register";
    public static String uploadUrl = apiBase + "/upload";
    public static String registerAuthDataUrl = apiBase + "/register/authData";
    public static String forgotUrl = apiBase + "/forgot";
    public static String forgotResetUrl = apiBase + "/forgot/reset";
    public static String categoryUrl = apiBase + "/category";
    public static String accountSampleUrl = apiBase + "/account/sample";
    public static String listsSampleUrl = apiBase + "/lists/sample";
    public static String sampleUrl = apiBase + "/sample";
    public static String sampleListUrl = apiBase + "/sample/list";
    public static String sampleDetailUrl = apiBase + "/sample/detail";
    public static String sampleSaveUrl = apiBase + "/sample/save";
    public static String presaleListUrl = apiBase + "/lists/presale";
    /**
     * Holds exactly the same string as presaleListUrl, since both append /lists/presale.
     * Overwriting either field at runtime does not change the other.
     */
    public static String presaleListAltUrl = apiBase + "/lists/presale";
    public static String listsUrl = apiBase + "/lists";
    public static String listsBrandsUrl = apiBase + "/lists/brands";
    public static String goodsUrl = apiBase + "/goods";
    public static String goodsCommentUrl = apiBase + "/goods/comment";
    /**
     * Cart and checkout paths all sit under /cart. cartAddOrderAltUrl, declared further down,
     * resolves to the same /cart/addOrder string as cartAddOrderUrl.
     */
    public static String cartAddUrl = apiBase + "/cart/add";
    public static String cartUpdateUrl = apiBase + "/cart/update";
    public static String cartUrl = apiBase + "/cart";
    public static String cartDelUrl = apiBase + "/cart/del";
    public static String cartSettlementUrl = apiBase + "/cart/settlement";
    public static String cartConfirmUrl = apiBase + "/cart/confirm";
    public static String cartCheckUrl = apiBase + "/cart/check";
    public static String cartAddOrderUrl = apiBase + "/cart/addOrder";
    /**
     * ordersAltUrl and ordersDetailAltUrl, declared further down, produce the same strings as this
     * field and ordersDetailUrl: /orders and /orders/detail on the same base.
     */
    public static String ordersUrl = apiBase + "/orders";
    public static String ordersDetailUrl = apiBase + "/orders/detail";
    public static String ordersConfirmUrl = apiBase + "/orders/confirm";
    public static String listsBrandUrl = apiBase + "/lists/brand";
    public static String accountIntroduceUrl = apiBase + "/account/introduce";
    public static String listsDealerUrl = apiBase + "/lists/dealer";
    public static String commentUrl = apiBase + "/comment";
    public static String commentSaveUrl = apiBase + "/comment/save";
    public static String ordersCancelUrl = apiBase + "/orders/cancel";
    /**
     * After-sale paths sit under /service. serviceAddReturnAltUrl, serviceSaveReturnAltUrl,
     * serviceAddServiceAltUrl and serviceSaveServiceAltUrl further down repeat the addReturn,
     * saveReturn, addService and saveService paths, so each pair holds equal strings.
     */
    public static String serviceAddReturnUrl = apiBase + "/service/addReturn";
    public static String serviceSaveReturnUrl = apiBase + "/service/saveReturn";
    public static String serviceUrl = apiBase + "/service";
    public static String serviceDetailReturnUrl = apiBase + "/service/detailReturn";
    /**
     * Uses '/Comm' with a capital C, as commAddDeviceUrl does. URI paths are case-sensitive, so
     * this is a different path from the '/comm' ones and must be kept exactly as written.
     */
    public static String commShareBgUrl = apiBase + "/Comm/sharebg";
    public static String logoutUrl = apiBase + "/logout";
    public static String serviceCancelReturnUrl = apiBase + "/service/cancelReturn";
    public static String registerFindDataUrl = apiBase + "/register/findData";
    public static String serviceSelectUrl = apiBase + "/service/select";
    public static String serviceAddServiceUrl = apiBase + "/service/addService";
    public static String serviceSaveServiceUrl = apiBase + "/service/saveService";
    public static String serviceDetailServiceUrl = apiBase + "/service/detailService";
    public static String serviceConfirmServiceUrl = apiBase + "/service/confirmService";
    public static String serviceCancelServiceUrl = apiBase + "/service/cancelService";
    public static String listsISearchUrl = apiBase + "/lists/isearch";
    public static String informationUrl = apiBase + "/information";
    public static String informationTabsUrl = apiBase + "/information/tabs";
    public static String informationInfoUrl = apiBase + "/information/info";
    public static String imContactsUrl = apiBase + "/im/contacts";
    public static String informationZonesUrl = apiBase + "/information/zones";
    public static String adInfoUrl = apiBase + "/ad/info";
    public static String adSubmitUrl = apiBase + "/ad/submit";
    public static String makerUrl = apiBase + "/maker";
    public static String makerInformationUrl = apiBase + "/maker/information";
    public static String makerJobUrl = apiBase + "/maker/job";
    public static String makerJobInfoUrl = apiBase + "/maker/jobinfo";
    public static String informationJobUrl = apiBase + "/information/job";
    public static String informationJobInfoUrl = apiBase + "/information/jobinfo";
    public static String indexFindUrl = apiBase + "/index/find";
    public static String indexFindSellerUrl = apiBase + "/index/findSeller";
    public static String indexMallUrl = apiBase + "/index/mall";
    public static String serviceTransportServiceUrl = apiBase + "/service/transportService";
    /**
     * Same /cart/addOrder string as cartAddOrderUrl; the two fields are independent copies of one
     * value.
     */
    public static String cartAddOrderAltUrl = apiBase + "/cart/addOrder";
    public static String cartPreAfterOrderUrl = apiBase + "/cart/preAfterOrder";
    public static String paymentUrl = apiBase + "/payment";
    public static String applicationPayUrl = apiBase + "/application/pay";
    /**
     * Capital-C '/Comm' again, unlike commActiveUrl and the other '/comm' paths, so the case here
     * must be preserved.
     */
    public static String commAddDeviceUrl = apiBase + "/Comm/addDevice";
    public static String paymentAgainUrl = apiBase + "/payment/again";
    public static String informationToggleLikesUrl = apiBase + "/information/toggleLikes";
    public static String qiugouUrl = apiBase + "/qiugou";
    public static String informationGetCommentsUrl = apiBase + "/information/getComments";
    public static String informationAddCommentUrl = apiBase + "/information/addComment";
    public static String informationDelCommentUrl = apiBase + "/information/delComment";
    public static String followToggleSellerUrl = apiBase + "/follow/toggleSeller";
    public static String qiugouAddUrl = apiBase + "/qiugou/add";
    public static String qiugouFindUrl = apiBase + "/qiugou/find";
    public static String qiugouGetOffersUrl = apiBase + "/qiugou/getOffers";
    public static String dynamicAddUrl = apiBase + "/dynamic/add";
    public static String dynamicUrl = apiBase + "/dynamic";
    public static String dynamicFindUrl = apiBase + "/dynamic/find";
    public static String dynamicGetCommentsUrl = apiBase + "/dynamic/getComments";
    public static String dynamicGetLikesUrl = apiBase + "/dynamic/getLikes";
    public static String dynamicToggleLikesUrl = apiBase + "/dynamic/toggleLikes";
    public static String dynamicAddCommentUrl = apiBase + "/dynamic/addComment";
    public static String dynamicDelCommentUrl = apiBase + "/dynamic/delComment";
    public static String followToggleDealerUrl = apiBase + "/follow/toggleDealer";
    public static String dynamicHomeUrl = apiBase + "/dynamic/home";
    public static String followMyUrl = apiBase + "/follow/my";
    public static String followFansUrl = apiBase + "/follow/fans";
    public static String accountGetInfoUrl = apiBase + "/account/getInfo";
    public static String uploadVideoUrl = apiBase + "/upload/video";
    public static String accountPortraitUrl = apiBase + "/account/portrait";
    public static String accountNicknameUrl = apiBase + "/account/nickname";
    public static String accountHomeUrl = apiBase + "/account/home";
    public static String informationZonesIndexUrl = apiBase + "/information/zonesIndex";
    /**
     * Same /information/zones string as informationZonesUrl, computed separately from the same
     * apiBase.
     */
    public static String informationZonesAltUrl = apiBase + "/information/zones";
    /**
     * Equal to registerFindDataUrl: both append /register/findData.
     */
    public static String registerFindDataAltUrl = apiBase + "/register/findData";
    public static String followUrl = apiBase + "/follow";
    public static String goodsDescribeUrl = apiBase + "/goods/describe";
    public static String dynamicDelUrl = apiBase + "/dynamic/del";
    public static String makerGoodsUrl = apiBase + "/maker/goods";
    public static String ordersCommentUrl = apiBase + "/orders/comment";
    public static String makerInfoUrl = apiBase + "/maker/info";
    public static String listsXianshiUrl = apiBase + "/lists/xianshi";
    public static String listsXianshiGoodsUrl = apiBase + "/lists/xianshiGoods";
    public static String indexSetViewUrl = apiBase + "/index/setView";
    public static String commActiveUrl = apiBase + "/comm/active";
    public static String listsActiveUrl = apiBase + "/lists/active";
    public static String cartNowUrl = apiBase + "/cart/now";
    public static String cartPreSettlementUrl = apiBase + "/cart/preSettlement";
    public static String cartPreAddOrderUrl = apiBase + "/cart/preAddOrder";
    public static String cartPreAfterUrl = apiBase + "/cart/preAfter";
    public static String commCheckActiveUrl = apiBase + "/comm/checkActive";
    public static String hardwareBindInitUrl = apiBase + "/hardware/bindInit";
    public static String listsInfiniteUrl = apiBase + "/lists/infinite";
    public static String categoryCommonUrl = apiBase + "/category/common";
    /**
     * The /pdb group reads data through get-prefixed paths here; myScene, storeScene, editScene
     * and delScene further down share the prefix.
     */
    public static String pdbGetScatUrl = apiBase + "/pdb/getScat";
    public static String pdbGetSceneUrl = apiBase + "/pdb/getScene";
    public static String pdbGetGoodsCategoryUrl = apiBase + "/pdb/getGoodsCategory";
    public static String pdbGetGoodsListUrl = apiBase + "/pdb/getGoodsList";
    public static String pdbGetGoodsInfoUrl = apiBase + "/pdb/getGoodsInfo";
    public static String pdbGetInitUrl = apiBase + "/pdb/getInit";
    public static String ordersAltUrl = apiBase + "/orders";
    public static String ordersAgainBuyUrl = apiBase + "/orders/againBuy";
    /**
     * Repeats ordersDetailUrl's /orders/detail path.
     */
    public static String ordersDetailAltUrl = apiBase + "/orders/detail";
    public static String paymentAfterUrl = apiBase + "/payment/after";
    public static String ordersAgreeDelayUrl = apiBase + "/orders/agreeDelay";
    public static String serviceListUrl = apiBase + "/service/list";
    /**
     * Here and in the next three fields, the /service addReturn, addService, saveService and
     * saveReturn paths repeat strings already built further up.
     */
    public static String serviceAddReturnAltUrl = apiBase + "/service/addReturn";
    public static String serviceAddServiceAltUrl = apiBase + "/service/addService";
    public static String serviceSaveServiceAltUrl = apiBase + "/service/saveService";
    public static String serviceSaveReturnAltUrl = apiBase + "/service/saveReturn";
    public static String serviceApplyListUrl = apiBase + "/service/applyList";
    public static String serviceDetailUrl = apiBase + "/service/detail";
    public static String serviceCancelUrl = apiBase + "/service/cancel";
    public static String commTransportUrl = apiBase + "/comm/transport";
    public static String serviceTransportUrl = apiBase + "/service/transport";
    public static String serviceOutExpressUrl = apiBase + "/service/outExpress";
    public static String serviceInExpressUrl = apiBase + "/service/inExpress";
    public static String serviceAssistUrl = apiBase + "/service/assist";
    public static String serviceConfirmUrl = apiBase + "/service/confirm";
    public static String ordersWaybillUrl = apiBase + "/orders/waybill";
    public static String serviceEditServiceUrl = apiBase + "/service/editService";
    public static String goodsRecommendUrl = apiBase + "/goods/recommend";
    public static String categoryBrandUrl = apiBase + "/category/brand";
    public static String categoryAttributeUrl = apiBase + "/category/attribute";
    public static String favoritesAddSkuUrl = apiBase + "/favorites/addFavoriteSku";
    public static String applicationAppListUrl = apiBase + "/application/getAppList";
    public static String applicationMyAppListUrl = apiBase + "/application/myAppList";
    public static String applicationMyBuyRecordUrl = apiBase + "/application/getMyBuyRecord";
    public static String applicationAppInfoUrl = apiBase + "/application/getAppInfo";
    public static String applicationBuyRecordUrl = apiBase + "/application/getBuyRecord";
    public static String applicationAppConfirmUrl = apiBase + "/application/appConfirm";
    public static String applicationCreateOrderUrl = apiBase + "/application/createOrder";
    public static String mallsetMallInfoUrl = apiBase + "/mallset/getMallInfo";
    public static String mallsetSaveUrl = apiBase + "/mallset/saveMallSet";
    public static String mallsetGetTvSettingUrl = apiBase + "/mallset/getTvSetting";
    public static String mallsetSetTvSettingUrl = apiBase + "/mallset/setTvSetting";
    public static String applicationShareInfoUrl = apiBase + "/application/shareInfo";
    public static String couponListUrl = apiBase + "/coupon/list";
    public static String couponUrl = apiBase + "/coupon";
    public static String couponReceiveUrl = apiBase + "/coupon/receive";
    public static String logisticsSetMainUrl = apiBase + "/logistics/setMain";
    public static String commStyleUrl = apiBase + "/comm/style";
    public static String usersWaiterUrl = apiBase + "/users/waiter";
    public static String usersWaiterEditUrl = apiBase + "/users/waiterEdit";
    public static String usersWaiterSaveUrl = apiBase + "/users/waiterSave";
    public static String usersWaiterInfoUrl = apiBase + "/users/waiterInfo";
    public static String templateDealerMobileUrl = apiBase + "/template/dealerMobile";
    public static String templateSaveDealerMobileUrl = apiBase + "/template/saveDealerMobile";
    public static String listsXsLongUrl = apiBase + "/lists/xsLong";
    /**
     * Order management paths sit under /manage, separate from the /orders group above, so the same
     * action, such as agreeDelay, exists under both prefixes with different full URLs.
     */
    public static String manageOrdersTabUrl = apiBase + "/manage/ordersTab";
    public static String manageOrdersListUrl = apiBase + "/manage/ordersList";
    public static String manageOrdersAdjustUrl = apiBase + "/manage/ordersAdjust";
    public static String manageOrdersAdjustPriceUrl = apiBase + "/manage/ordersAdjustPrice";
    public static String manageOrdersDetailUrl = apiBase + "/manage/ordersDetail";
    public static String manageApprovedInfoUrl = apiBase + "/manage/approvedInfo";
    public static String manageOrdersCloseUrl = apiBase + "/manage/ordersClose";
    public static String manageOrdersDeleteUrl = apiBase + "/manage/ordersDelete";
    public static String manageOrdersRefundUrl = apiBase + "/manage/ordersRefund";
    public static String manageOrdersReminderUrl = apiBase + "/manage/ordersReminder";
    public static String manageOrdersReceiptedUrl = apiBase + "/manage/ordersReceipted";
    public static String manageEditAddressUrl = apiBase + "/manage/editAddress";
    public static String manageOrdersApprovedUrl = apiBase + "/manage/ordersApproved";
    public static String manageSaveAddressUrl = apiBase + "/manage/saveAddress";
    public static String manageAgreeDelayUrl = apiBase + "/manage/agreeDelay";
    public static String manageOrdersWaybillUrl = apiBase + "/manage/ordersWaybill";
    /**
     * From here on the fields are final and cannot be reassigned. They are still not compile-time
     * constants, because apiBase is not final, so they are filled in at class initialization from
     * whatever api.base supplied.
     */
    public static final String walletUrl = apiBase + "/wallet";
    public static final String walletUnSettlementUrl = apiBase + "/wallet/unSettlement";
    public static final String walletIncomeUrl = apiBase + "/wallet/income";
    public static final String walletBillUrl = apiBase + "/wallet/bill";
    public static final String walletApplyUrl = apiBase + "/wallet/apply";
    public static final String walletExpmodesUrl = apiBase + "/wallet/expmodes";
    public static final String walletAddExpmodeUrl = apiBase + "/wallet/addExpmode";
    public static final String walletExpmodeDelUrl = apiBase + "/wallet/expmodeDel";
    public static final String walletExpApplyUrl = apiBase + "/wallet/expApply";
    public static final String walletBillDetailUrl = apiBase + "/wallet/billDetail";
    public static final String imLoginDataUrl = apiBase + "/im/loginData";
    public static final String walletSavePaypwdUrl = apiBase + "/wallet/savePaypwd";
    public static final String walletCheckPaypwdUrl = apiBase + "/wallet/checkPaypwd";
    public static final String walletCheckSendPayUrl = apiBase + "/wallet/checkSendPay";
    public static final String blackCenterUrl = webHost + "/black/center?type=normal&origin=app";
    /**
     * The /bc group runs to bcListUrl; commBcUrl, in between, sits under /comm instead.
     */
    public static final String bcRechargeUrl = apiBase + "/bc/recharge";
    public static final String bcSaveRechargeUrl = apiBase + "/bc/saveRecharge";
    public static final String comboOpenUrl = apiBase + "/combo/open";
    public static final String comboBuyComboUrl = apiBase + "/combo/buyCombo";
    public static final String comboEquityUrl = apiBase + "/combo/equity";
    public static final String bcAddGeoUrl = apiBase + "/bc/addGeo";
    public static final String bcBrandsUrl = apiBase + "/bc/brands";
    public static final String bcSaveBrandUrl = apiBase + "/bc/saveBrand";
    public static final String bcAgencyUrl = apiBase + "/bc/agency";
    public static final String bcCaseBillUrl = apiBase + "/bc/caseBill";
    public static final String bcCashCouponUrl = apiBase + "/bc/cashCoupon";
    public static final String bcUrl = apiBase + "/bc";
    public static final String listsVipDiscountUrl = apiBase + "/lists/vipDiscount";
    public static final String bcBalanceBillUrl = apiBase + "/bc/balanceBill";
    public static final String paymentPasswordUrl = apiBase + "/payment/password";
    public static final String bcLookGeoUrl = apiBase + "/bc/lookGeo";
    public static final String bcSpecialUrl = apiBase + "/bc/special";
    public static final String bcSpecialBrandUrl = apiBase + "/bc/specialBrand";
    public static final String commBcUrl = apiBase + "/comm/bc";
    public static final String bcListFilterUrl = apiBase + "/bc/listFilter";
    public static final String bcListUrl = apiBase + "/bc/list";
    public static final String pdbMySceneUrl = apiBase + "/pdb/myScene";
    public static final String pdbStoreSceneUrl = apiBase + "/pdb/storeScene";
    public static final String pdbEditSceneUrl = apiBase + "/pdb/editScene";
    public static final String pdbDelSceneUrl = apiBase + "/pdb/delScene";
    /**
     * User management sits under /manage, while the distributor fields that follow use /users like
     * the waiter fields above.
     */
    public static final String manageUsersUrl = apiBase + "/manage/users";
    public static final String manageUsersDetailUrl = apiBase + "/manage/usersDetail";
    public static final String manageUsersSaveUrl = apiBase + "/manage/usersSave";
    public static final String usersDistributorUrl = apiBase + "/users/distributor";
    public static final String usersDistributorEditUrl = apiBase + "/users/distributorEdit";
    public static final String usersDistributorSaveUrl = apiBase + "/users/distributorSave";
    public static final String usersDistributorInfoUrl = apiBase + "/users/distributorInfo";
    public static final String listsClearUrl = apiBase + "/lists/clear";
    /**
     * These /qiugou actions pair with the two /cart fields below, which keep the /cart prefix
     * while naming qiugou in their last segment.
     */
    public static final String qiugouOfferUrl = apiBase + "/qiugou/offer";
    public static final String qiugouCloseUrl = apiBase + "/qiugou/close";
    public static final String qiugouOfferInfoUrl = apiBase + "/qiugou/offerInfo";
    public static final String cartQiugouSettlementUrl = apiBase + "/cart/qiugouSettlement";
    public static final String cartAddQiugouOrderUrl = apiBase + "/cart/addQiugouOrder";
    public static final String qiugouConfirmUrl = apiBase + "/qiugou/confirm";
}
