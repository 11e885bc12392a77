// Stand-in for the PullToRefreshLayout library's Pullable (com.lib.pulltorefreshview.pullableview): a content view that says when it may be pulled down or up; the project's own Pullable under the library's name.
package com.lib.pulltorefreshview.pullableview;

public interface Pullable extends cn.belvadex.qinzi.customview.refresh.Pullable {
}
