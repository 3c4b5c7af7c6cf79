package com.torlara.truth315.widget.pulltorefresh;

// Header states used by PullToRefresh
final class RefreshState {
	// pulled far enough: releasing starts a refresh
	static final int REFRESH_READY = 0;
	// pulled, but not yet far enough to refresh
	static final int RELEASE_TO_REFRESH = 1;
	/**
	 * Header fully shown while the listener works.
	 */
	static final int REFRESHING = 2;
	/**
	 * Header hidden. This is also the initial state.
	 */
	static final int DONE = 3;
	static final int LOADING = 4;
	/**
	 * Treated like DONE when a new pull starts.
	 */
	static final int FAILURE = 5;

	private RefreshState() {
	}
}
