package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.widget.gallery.ImageLoader;
import com.torlara.truth315.widget.gallery.TouchImageView;

/**
 * The Class PhotoFragment.
 */
public class PhotoViewActivity$PhotoFragment extends Fragment {

		/* (non-Javadoc)
		 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
		 */
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// getView() is available here because onCreateView has already returned the inflated
			// layout.
			super.onActivityCreated(savedInstanceState);

			// Each page shows the one UploadFile stored under "local_files" in its arguments.
			UploadFile file = (UploadFile) getArguments().getSerializable(
					"local_files");

			TouchImageView slipImageView = (TouchImageView) getView()
					.findViewById(R.id.photo_slip);
			
			TextView photoLoadFailed = (TextView) getView().findViewById(R.id.photoLoadFailed);

			ProgressBar bar = (ProgressBar) getView().findViewById(
					R.id.photo_progress);

			// The callback receives the progress bar, the image view and the failure text, so that
			// it can update them when loading finishes.
			ImageLoader.loadImage(slipImageView, file.getFilePath(), null,
					new PhotoLoadCallback(this,
							bar,slipImageView,photoLoadFailed));

			slipImageView.setOnClickListener(new PhotoClickListener(this));

		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.photo_fragment, container, false);
		}
	
		/**
		 * Constructor
		 *
		 * @param activity
		 */
		public PhotoViewActivity$PhotoFragment(PhotoViewActivity activity) {
			// Keeps the owning activity so the click listener can reach it.
			this.activity=activity;
		}
		
		final PhotoViewActivity activity;
}
