/*
 * Toggles the photo viewer's bottom bar and action button on each tap of a photo page. The
 * activity's firstShow flag decides the direction and is flipped afterwards.
 */
package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.torlara.truth315.R;

class ToggleBarClickListener implements View.OnClickListener {
    final AlbumPhotoViewActivity.PhotoFragment fragment;
    ToggleBarClickListener(AlbumPhotoViewActivity.PhotoFragment photoFragment){
        fragment = photoFragment;
    }

    @Override
    public void onClick(View view) {
        Animation animation;
        // firstShow true means the bars are hidden now. The bar fades in and the button plays
        // record_rewind_in, then the flag goes false so the next tap hides them.
        if(fragment.activity.firstShow){
            // Animations are loaded from the fragment's host activity, so the fragment must be
            // attached.
            animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_in);
            fragment.activity.bottomBar.setVisibility(View.VISIBLE);
            fragment.activity.bottomBar.setAnimation(animation);

            animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.record_rewind_in);
            fragment.activity.actionButton.setVisibility(View.VISIBLE);
            fragment.activity.actionButton.setAnimation(animation);

            fragment.activity.firstShow = false;
        } else {
            animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.fade_out);
            fragment.activity.bottomBar.setVisibility(View.GONE);
            fragment.activity.bottomBar.setAnimation(animation);

            animation = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.record_rewind_out);
            fragment.activity.actionButton.setVisibility(View.GONE);
            fragment.activity.actionButton.setAnimation(animation);

            fragment.activity.firstShow = true;
        }
    }
}
