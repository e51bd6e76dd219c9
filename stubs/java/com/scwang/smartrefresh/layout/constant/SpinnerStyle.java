// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout.constant.SpinnerStyle): how a header moves with the pull.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
