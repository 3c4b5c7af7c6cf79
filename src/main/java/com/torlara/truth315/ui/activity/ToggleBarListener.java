/*
 * Shows or hides the photo viewer's title bar and bottom bar when a photo is tapped, using slide
 * animations. When the activity's barsVisible is true, the bars are shown with the in animations
 * and the flag becomes false. When it is false, they are hidden with the out animations and the
 * flag becomes true. Visibility is set before each animation is attached, so each bar already has
 * its final visibility while the animation plays.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlara.truth315.R;

class ToggleBarListener implements View.OnClickListener {
	final PhotoViewActivity.PhotoFragment fragment;

	ToggleBarListener(PhotoViewActivity.PhotoFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(View v) {
		if (this.fragment.activity.barsVisible) {
			Animation topAnim = AnimationUtils.loadAnimation(
					this.fragment.getActivity(), R.anim.top_in);
			this.fragment.activity.titleBar
					.setVisibility(View.VISIBLE);
			this.fragment.activity.titleBar.setAnimation(topAnim);
			Animation bottomAnim = AnimationUtils.loadAnimation(
					this.fragment.getActivity(), R.anim.bottom_in);
			this.fragment.activity.bottomBar
					.setVisibility(View.VISIBLE);
			this.fragment.activity.bottomBar.setAnimation(bottomAnim);
			this.fragment.activity.barsVisible = false;
		} else {
			Animation topAnim = AnimationUtils.loadAnimation(
					this.fragment.getActivity(), R.anim.top_out);
			this.fragment.activity.titleBar
					.setVisibility(View.GONE);
			this.fragment.activity.titleBar.setAnimation(topAnim);
			Animation bottomAnim = AnimationUtils.loadAnimation(
					this.fragment.getActivity(), R.anim.bottom_out);
			this.fragment.activity.bottomBar
					.setVisibility(View.GONE);
			this.fragment.activity.bottomBar.setAnimation(bottomAnim);
			this.fragment.activity.barsVisible = true;
		}
	}
}
