package com.melvira.dealer.listener;

import com.melvira.dealer.bean.BaseBean;

/**
 * 请求监听器
 *
 */
public interface OnResponseListener {

    /**
     * 回复
     *
     * @param what     标志
     * @param baseBean 响应结果
     */
    void onResponse(int what, BaseBean baseBean);
}
