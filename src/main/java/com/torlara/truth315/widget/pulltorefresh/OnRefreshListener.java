/*
 * Callback that PullToRefresh invokes when a release past the threshold starts a refresh.
 */
package com.torlara.truth315.widget.pulltorefresh;

public interface OnRefreshListener {
	public void onRefresh();
}
