/*
 * Loads mall screens: the index, one category, and a filtered paged list. The index and category
 * replies parse directly into BaseBean<List<MallBean>>. The paged list arrives as
 * BaseBean<InfiniteBean> and is rebuilt into that same shape on a TaskExecutor thread. The rebuilt
 * bean is then handed to deliver through MyApp.mainHandler. Successes carry the request code.
 * Failures are reported as -1, through deliver for the category and paged list and through
 * notifyListener for the index.
 */
package com.melvira.dealer.controller;

import android.content.Context;

import com.melvira.dealer.MyApp;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InfiniteBean;
import com.melvira.dealer.bean.MallBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.utils.HttpUtils;
import com.melvira.dealer.utils.LogUtils;
import com.zenvidex.imlib.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class MallController extends BaseController {
    public MallController(Context context) {
        super(context);
    }

    /**
     * Code 136 loads the index and code 308 loads the category id in params[0]. Code 312 loads a
     * page, with a MallBean filter source in params[0] and the page in params[1]. Other codes do
     * nothing.
     */
    @Override
    public void handle(int requestCode, Object... params) {
        switch (requestCode) {
            case 136:
                this.loadMallIndex(requestCode);
                return;
            case 308:
                this.loadMallCategory(requestCode, (String) params[0]);
                return;
            case 312:
                this.loadMallPage(requestCode, (MallBean) params[0], (String) params[1]);
            default:
        }
    }

    private void loadMallPage(final int requestCode, MallBean mallBean, String page) {
        final List paramList = this.addCommonParams(new ArrayList());
        // A null mallBean sends no request, so no callback fires at all. A non-null one must
        // return a non-null lists.
        if (mallBean != null) {
            final List lists = mallBean.getLists();
            paramList.add(new HttpUtils.HttpParam("page", page));

            // Only filters with a non-empty, non-zero value are sent
            for (int i = 0; i < lists.size(); ++i) {
                MallBean.ListsBean listBean = (MallBean.ListsBean) lists.get(i);
                // For example, filters brand=3, price=0 and color="" send only brand=3. A null
                // value matches neither string and is still sent.
                if (!"".equals(listBean.getValue()) && !"0".equals(listBean.getValue())) {
                    paramList.add(new HttpUtils.HttpParam(listBean.getKey(), listBean.getValue()));
                }
            }

            HttpUtils.post(ApiEndpoints.listsInfiniteUrl, new HttpUtils.HttpCallback<BaseBean<InfiniteBean>>() {
                @Override
                public void onSuccess(BaseBean<InfiniteBean> resultBean) {
                    // this refers to the anonymous callback, whose private helper below does the
                    // conversion.
                    this.convertInfiniteResult(resultBean);
                }

                // Rebuilds the paged list into the BaseBean<List<MallBean>> shape that loadMallIndex
                // and loadMallCategory deliver: a one-element list holding a MallBean of type
                // "goods". For example, 20 items in gives one MallBean holding 20 ListsBean.
                private void convertInfiniteResult(final BaseBean<InfiniteBean> resultBean) {
                    final BaseBean newBaseBean = new BaseBean();
                    final ArrayList newDatas = new ArrayList();
                    final MallBean mallBean = new MallBean();
                    final ArrayList lists = new ArrayList();
                    TaskExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            // getResult() and its list must be non-null, or the executor task
                            // throws before anything is delivered.
                            List listBeans = resultBean.getResult().getList();

                            for (int j = 0; j < listBeans.size(); ++j) {
                                MallBean.ListsBean listBean = new MallBean.ListsBean();
                                InfiniteBean.ListBean resultListBean = (InfiniteBean.ListBean) listBeans.get(j);
                                listBean.setId(resultListBean.getId());
                                listBean.setName(resultListBean.getName());
                                listBean.setImg(resultListBean.getImg());
                                listBean.setPrice(resultListBean.getPrice());
                                listBean.setSale(resultListBean.getSale());
                                listBean.setFodder(resultListBean.getFodder());
                                // Every converted item gets type "more" and its own id as url.
                                // Consumers reading url therefore see the item id.
                                listBean.setType("more");
                                listBean.setUrl(resultListBean.getId());
                                lists.add(listBean);
                            }

                            mallBean.setLists(lists);
                            mallBean.setType("goods");
                            newDatas.add(mallBean);
                            newBaseBean.setResult(newDatas);
                            // Message and status are copied from the original reply, so callers
                            // can check status just as for the index.
                            newBaseBean.setMsg(resultBean.getMsg());
                            newBaseBean.setStatus(resultBean.getStatus());
                            // deliver is posted to MyApp.mainHandler, so it runs on that handler's
                            // thread after the conversion finishes.
                            MyApp.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtils.log("generateInfiniteDatas========加载无限数据======>" + newBaseBean.getStatus());
                                    MallController.this.deliver(requestCode, newBaseBean);
                                }
                            });
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, int code, BaseBean bean) {
                    MallController.this.deliver(-1, bean);
                }
            }, paramList);
        }
    }

    /**
     * Posts the category id as id to the index set-view endpoint. It delivers the same
     * list-of-MallBean shape as the index.
     */
    private void loadMallCategory(final int requestCode, String categoryId) {
        List paramList = this.addCommonParams(new ArrayList());
        paramList.add(new HttpUtils.HttpParam("id", categoryId));
        HttpUtils.post(ApiEndpoints.indexSetViewUrl, new HttpUtils.HttpCallback<BaseBean<List<MallBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<MallBean>> bean) {
                MallController.this.deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                MallController.this.deliver(-1, bean);
            }
        }, paramList);
    }

    /**
     * Posts only the common parameters; the reply parses into BaseBean<List<MallBean>>.
     */
    private void loadMallIndex(final int requestCode) {
        List paramList = this.addCommonParams(new ArrayList());
        HttpUtils.post(ApiEndpoints.indexMallUrl, new HttpUtils.HttpCallback<BaseBean<List<MallBean>>>() {
            @Override
            public void onSuccess(BaseBean<List<MallBean>> bean) {
                MallController.this.deliver(requestCode, bean);
            }

            @Override
            public void onFailure(Exception e, int code, BaseBean bean) {
                // Mall index failures go through notifyListener with -1.
                MallController.this.notifyListener(-1, bean);
            }
        }, paramList);
    }
}
