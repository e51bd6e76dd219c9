// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.api.RefreshKernel): the handle a header gets from its layout.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
}
