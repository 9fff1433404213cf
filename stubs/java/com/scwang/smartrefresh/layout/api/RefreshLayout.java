// Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh.layout), not served here:
// the refresh layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();
}
