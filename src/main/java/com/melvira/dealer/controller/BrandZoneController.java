/*
 * Brand-zone screens load an index under code 290 and a paged list of zone content by industry
 * under code 291. Both loaders post the shared parameters, hand a Gson-parsed bean to the listener
 * under the request code, and report failures as -1.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.BrandZoneBannerBean;
import com.melvira.dealer.bean.BrandZoneContentBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;

public class BrandZoneController extends BaseController {

    public BrandZoneController(Context c) {
        super(c);
    }

    @Override
    public void handle(int what, Object... objs) {
        switch (what) {
            case 290:
                loadZoneIndex(what);
                break;
            case 291:
                // objs[0] is the industry and objs[1] the page, both as Strings; page is sent as
                // given, with no conversion.
                loadBrandZoneContent(what, (String) objs[0], (String) objs[1]);
                break;
            default:
                break;
        }
    }

    private void loadBrandZoneContent(final int what, final String industry, final String page) {
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        params.add(new HttpUtils.HttpParam("industry", industry));
        params.add(new HttpUtils.HttpParam("page", page));
        HttpUtils.post(ApiEndpoints.informationZonesAltUrl, new HttpUtils.HttpCallback<BaseBean<List<BrandZoneContentBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<BrandZoneContentBean>> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                notifyListener(-1, response);
            }
        }, params);
    }

    private void loadZoneIndex(final int what) {
        // Only the client, token and version entries are sent; the index takes no request-specific
        // arguments.
        List<HttpUtils.HttpParam> params = addCommonParams(new ArrayList<HttpUtils.HttpParam>());
        HttpUtils.post(ApiEndpoints.informationZonesIndexUrl, new HttpUtils.HttpCallback<BaseBean<BrandZoneBannerBean>>() {
            @Override
            public void onSuccess(BaseBean<BrandZoneBannerBean> response) {
                deliver(what, response);
            }

            @Override
            public void onFailure(Exception exception, int statusCode, BaseBean response) {
                // The -1 code lets one listener separate failures from the 290 and 291 replies.
                notifyListener(-1, response);
            }
        }, params);
    }


}
