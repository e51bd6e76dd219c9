/*
 * Order reviews are handled under four request codes: 72 loads the commodities of an order to
 * review, 80 uploads a review picture, 73 submits the review and 304 loads a saved review. Picture
 * uploads tag their result with a slot index so that replies can be matched. Submission flattens
 * parallel arrays into bracketed form keys per commodity id. Each reply goes to the listener under
 * its code, or as -1 on failure.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.CommentCommodityBean;
import com.melvira.dealer.bean.CommentDetailsBean;
import com.melvira.dealer.bean.PictureUploadBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommentController2 extends BaseController {

    public CommentController2(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        switch (what) {
            case 72:
                loadCommentCommodity(what, (String) objs[0]);
                break;
            case 73:
                // Case 73 needs ten entries: three Strings, five String arrays and the order id
                // last. Case 80 needs an Integer index, then a File.
                submitComments(what, (String) objs[0], (String) objs[1], (String) objs[2], (String[]) objs[3], (String[]) objs[4], (String[]) objs[5], (String[]) objs[6], (String[]) objs[7], (String) objs[8]);
                break;
            case 80:
                // The (int) cast on an Object unboxes an Integer, so a null or non-Integer index
                // throws before the upload starts.
                uploadCommentPicture(what, (int) objs[0], (File) objs[1]);
                break;
            case 304:
                loadCommentDetails(what, (String) objs[0]);
                break;
            default:
                break;
        }
    }

    private void loadCommentDetails(final int what, String orderId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        // The order id goes out under the key order_sn, as in the commodity and submit requests.
        params.add(new HttpUtils.HttpParam("order_sn", orderId));
        HttpUtils.post(ApiEndpoints.ordersCommentUrl, new HttpUtils.HttpCallback<BaseBean<List<CommentDetailsBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<CommentDetailsBean>> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, params);
    }

    private void uploadCommentPicture(final int what, final int index, File picFile) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.upload(ApiEndpoints.uploadUrl, new HttpUtils.HttpCallback<BaseBean<PictureUploadBean>>() {
            @Override
            public void onSuccess(BaseBean<PictureUploadBean> response) {
                // The slot index is written into the result before delivery, so the listener can
                // match each upload to its place. A refused answer (an ended session) has no result.
                if (response.getResult() != null) response.getResult().setWhat(index);
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
                LogUtils.log("uploadHandler     --->    onFailure");
            }
        }, "upload", picFile, params);
    }

    private void submitComments(final int what, String comment_invoice, String comment_service, String comment_rank, String[] contents, String[] stars, String[] imgs, String[] hides, String[] ids, String orderId) {
        // A null array among contents, stars, imgs, hides or ids throws NullPointerException in
        // the loops below, before anything is posted.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("comment_invoice", comment_invoice));
        params.add(new HttpUtils.HttpParam("comment_service", comment_service));
        params.add(new HttpUtils.HttpParam("comment_rank", comment_rank));
        params.add(new HttpUtils.HttpParam("order_sn", orderId));
        // Each array's i-th entry is keyed by ids[i], so ids must be at least as long as every
        // other array; otherwise an ArrayIndexOutOfBoundsException is thrown before posting. For
        // example, ids {"11","12"} with contents {"good","ok"} adds comments[11][content]=good and
        // comments[12][content]=ok.
        for (int i = 0; i < contents.length; i++) {
            params.add(new HttpUtils.HttpParam("comments[" + ids[i] + "][content]", contents[i]));
        }
        // All content entries come first, then stars, images and hide flags, each group in array
        // order.
        for (int i = 0; i < stars.length; i++) {
            params.add(new HttpUtils.HttpParam("comments[" + ids[i] + "][star]", stars[i]));
        }
        for (int i = 0; i < imgs.length; i++) {
            params.add(new HttpUtils.HttpParam("comments[" + ids[i] + "][img]", imgs[i]));
        }
        for (int i = 0; i < hides.length; i++) {
            params.add(new HttpUtils.HttpParam("comments[" + ids[i] + "][hide]", hides[i]));
        }
        HttpUtils.post(ApiEndpoints.commentSaveUrl, new HttpUtils.HttpCallback<BaseBean>() {
            @Override
            public void onSuccess(BaseBean response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean resp) {
                notifyListener(-1, resp);
            }
        }, params);
    }

    private void loadCommentCommodity(final int what, String orderId) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("order_sn", orderId));
        // The reply is parsed straight into a commodity bean for the order, with no shape check.
        HttpUtils.post(ApiEndpoints.commentUrl, new HttpUtils.HttpCallback<BaseBean<CommentCommodityBean>>() {
            @Override
            public void onSuccess(BaseBean<CommentCommodityBean> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, params);
    }
}
