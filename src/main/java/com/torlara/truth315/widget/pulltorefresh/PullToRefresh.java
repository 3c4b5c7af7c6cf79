/*
 * A ListView whose first row is a pull-down header, kept hidden by negative top padding equal to
 * its height. onTouchEvent follows a vertical drag from the top of the list and moves the state
 * field through the RefreshState values. updateHeaderState turns the current state into the
 * header's visibility, arrow animation, text and padding. Touch handling calls it directly, and
 * the timer tasks call it through handler after a 600 ms delay. Touch handling stays off until
 * setonRefreshListener is called, and the listener should later call refreshSuccess or
 * refreshFailure to close the header.
 */
package com.torlara.truth315.widget.pulltorefresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torlara.truth315.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PullToRefresh extends ListView {
	
	private LayoutInflater inflater;
	private LinearLayout headerView;
	
	private TextView statusText;
	private TextView timeText;
	private ImageView arrowImage;
	private ProgressBar progressBar;
	
	private RotateAnimation rotateUp;
	private RotateAnimation rotateDown;
	
	/**
	 * Height of the header, measured before the header is attached; it is both the hide offset and
	 * the pull threshold.
	 */
	private int headerHeight;

	/**
	 * Holds one of the RefreshState constants; updateHeaderState reads it when it runs, including
	 * on delayed calls.
	 */
	private int state;
	
	private boolean refreshEnabled;
	private boolean dragging;
	/**
	 * Set once the arrow has rotated up in REFRESH_READY, so going back to RELEASE_TO_REFRESH
	 * plays rotateDown only in that case.
	 */
	private boolean flipped;
	
	private int firstVisiblePosition;
	/**
	 * The Y position where the current drag began; every pull distance is tempY minus this value.
	 */
	private int startY;
	
	private OnRefreshListener listener;
	/**
	 * Package-visible so the timer tasks can post and send to it; it is bound to the Looper of the
	 * thread that builds this view.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new RefreshHandler(this);
	
	public PullToRefresh(Context context) {
		super(context);
		init(context);
	}
	
	public PullToRefresh(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		headerView = (LinearLayout) inflater.inflate(R.layout.headerview, null);
		
		statusText = (TextView) headerView.findViewById(R.id.status_text);
		timeText = (TextView) headerView.findViewById(R.id.time_text);
		
		arrowImage = (ImageView) headerView.findViewById(R.id.arrow_image);
		arrowImage.setMinimumWidth(70);
		arrowImage.setMinimumHeight(50);
		
		progressBar = (ProgressBar) headerView.findViewById(R.id.progress_bar);
		
		// The header has not been laid out yet, so it is measured by hand to get its height, and a
		// negative top padding of that size pushes it fully above the list.
		measureHeader(headerView);
		headerHeight = headerView.getMeasuredHeight();
		
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();
		
		// Added as a non-selectable header, so it is always row 0, and a first visible position of
		// 0 means the list is at its top.
		addHeaderView(headerView, null, false);
		
		// fillAfter keeps the arrow at its final angle: rotateUp leaves it flipped and rotateDown
		// turns it back.
		rotateUp = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUp.setInterpolator(new LinearInterpolator());
		rotateUp.setDuration(250);
		rotateUp.setFillAfter(true);
		
		rotateDown = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setInterpolator(new LinearInterpolator());
		rotateDown.setDuration(200);
		rotateDown.setFillAfter(true);
		
		state = RefreshState.DONE;
		refreshEnabled = false;
	}
	
	private void measureHeader(View headerView) {
		ViewGroup.LayoutParams p = headerView.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Width is measured against an unspecified zero parent spec; height is exact only when the
		// params give a positive height, and otherwise unspecified so the header wraps its
		// content.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		
		int childHeightSpec;
		int childHeight = p.height;
		if (childHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		
		headerView.measure(childWidthSpec, childHeightSpec);
	}
	
	/**
	 * DONE and FAILURE hide the header again with negative padding, and REFRESHING holds it fully
	 * open at padding 0. Because state is read when this runs, a delayed call applies whatever
	 * state is current at that moment.
	 */
	final void updateHeaderState() {
		switch (state) {
		case RefreshState.REFRESH_READY:
			arrowImage.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);

			statusText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);

			arrowImage.clearAnimation();
			arrowImage.startAnimation(rotateUp);

			statusText.setText("松开刷新");
			break;

		case RefreshState.RELEASE_TO_REFRESH:
			progressBar.setVisibility(View.GONE);
			statusText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.VISIBLE);
			// The arrow rotates back down only after REFRESH_READY; coming from DONE or FAILURE
			// only sets the text.
			if (flipped) {
				flipped = false;
				arrowImage.clearAnimation();
				arrowImage.startAnimation(rotateDown);
				statusText.setText("下拉刷新");
			} else {
				statusText.setText("下拉刷新");
			}
			break;

		case RefreshState.REFRESHING:
			headerView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			arrowImage.clearAnimation();
			arrowImage.setVisibility(View.GONE);
			statusText.setText("正在刷新");
			timeText.setVisibility(View.VISIBLE);
			break;

		case RefreshState.DONE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);

			statusText.setText("刷新成功");
			progressBar.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);

			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.white);
			break;

		case RefreshState.FAILURE:
			headerView.setPadding(0, -1 * headerHeight, 0, 0);

			statusText.setText("刷新失败");
			progressBar.setVisibility(View.GONE);
			timeText.setVisibility(View.GONE);

			arrowImage.clearAnimation();
			arrowImage.setImageResource(R.drawable.white);
			break;
		}
	}
	
	private void notifyListener() {
		if (listener != null) {
			listener.onRefresh();
		}
	}
	
	/**
	 * Sets DONE and shows the result text at once but leaves the header open until the delayed
	 * updateHeaderState resets the padding. The timestamp goes into timeText, which stays hidden
	 * until the next pull shows it.
	 */
	public void refreshSuccess() {
		state = RefreshState.DONE;
		
		statusText.setText("刷新成功");
		progressBar.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		
		SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日  HH:mm", Locale.CHINA);
		String formattedString = f.format(new Date());
		timeText.setText("最近更新:" + formattedString);
		
		// The task runs on the main thread through handler and posts to handler. updateHeaderState, which hides
		// the header, then runs about 600 ms later, so the status text stays visible until then.
		handler.postDelayed(new SuccessTimerTask(this), 600);
		
	}
	
	/**
	 * Works like refreshSuccess but with FAILURE and no timestamp; a new downward pull from
	 * FAILURE enters RELEASE_TO_REFRESH just as it does from DONE.
	 */
	public void refreshFailure() {
		state = RefreshState.FAILURE;

		statusText.setText("刷新失败");
		progressBar.setVisibility(View.GONE);
		timeText.setVisibility(View.GONE);
		
		handler.postDelayed(new FailureTimerTask(this), 600);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (refreshEnabled) {
			// Read on every event, since a drag starts only while the header row is the first
			// visible row.
			firstVisiblePosition = getFirstVisiblePosition();
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (firstVisiblePosition == 0 && !dragging) {
					dragging = true;
					startY = (int) event.getY();
				}
				break;
			
			case MotionEvent.ACTION_UP:
				// A release during REFRESHING or LOADING does nothing, so the listener is not
				// called again until the state leaves REFRESHING.
				if (state != RefreshState.REFRESHING && state != RefreshState.LOADING) {
					if (state == RefreshState.RELEASE_TO_REFRESH) {
						state = RefreshState.DONE;
						updateHeaderState();
					}
					// The header is updated before the listener is called, so the spinner is shown
					// even if the listener calls refreshSuccess right away.
					if (state == RefreshState.REFRESH_READY) {
						state = RefreshState.REFRESHING;
						updateHeaderState();
						notifyListener();
					}
				}
				dragging = false;
				flipped = false;
				break;
			
			case MotionEvent.ACTION_MOVE:
				int tempY = (int) event.getY();
				// A drag can also begin mid-gesture once the list scrolls back to its top, using
				// the current Y as its start.
				if (firstVisiblePosition == 0 && !dragging) {
					dragging = true;
					startY = tempY;
				}
				// The blocks below run in order on the same move, so one event can change the
				// state and then set the padding for the new state.
				if (state != RefreshState.REFRESHING && dragging && state != RefreshState.LOADING) {
					
					if (state == RefreshState.REFRESH_READY) {
						setSelection(0);
						
						// Example with headerHeight 100: pulling back to 150 px gives 75, which is
						// below 100, so the state falls back to RELEASE_TO_REFRESH and the arrow
						// rotates down.
						if ((tempY - startY) / 2 < headerHeight && (tempY - startY) > 0) {
							state = RefreshState.RELEASE_TO_REFRESH;
							
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							state = RefreshState.DONE;
							updateHeaderState();
						}
					}
					
					if (state == RefreshState.RELEASE_TO_REFRESH) {
						
						setSelection(0);
						
						// The pull distance is halved, so with headerHeight 100 the header opens
						// fully and REFRESH_READY begins at 200 px of finger travel.
						if ((tempY - startY) / 2 >= headerHeight) {
							state = RefreshState.REFRESH_READY;
							flipped = true;
							updateHeaderState();
						} else if (tempY - startY <= 0) {
							state = RefreshState.DONE;
							updateHeaderState();
						}
					}
					
					if (state == RefreshState.DONE || state == RefreshState.FAILURE) {
						// Any downward movement from DONE or FAILURE starts showing the header,
						// and the next block sets its padding in the same event.
						if (tempY - startY > 0) {
							state = RefreshState.RELEASE_TO_REFRESH;
							updateHeaderState();
						}
					}
					
					if (state == RefreshState.RELEASE_TO_REFRESH) {
						// Half of the pull is shown: with headerHeight 100 and a 150 px pull, the
						// padding is -25, so 75 px of header is visible.
						headerView.setPadding(0, -1 * headerHeight + (tempY - startY) / 2, 0, 0);
					}
					
					if (state == RefreshState.REFRESH_READY) {
						// Past the threshold the padding turns positive and pushes the header
						// below its normal top; a 260 px pull with height 100 gives 30.
						headerView.setPadding(0, (tempY - startY) / 2 - headerHeight, 0, 0);
					}
	
				} else if (state != RefreshState.REFRESHING && state != RefreshState.LOADING && Math.abs(tempY - startY) >= 50) {
					// Reached when not dragging, outside refreshing and loading. A move of 50px or
					// more from startY sets DONE and rebases startY.
					state = RefreshState.DONE;
					updateHeaderState();
					startY = tempY;
				}
				
				break;
			}
		}
		
		// Events are always passed on, so the list keeps scrolling as usual during a pull.
		return super.onTouchEvent(event);
	}
	
	public void setAdapter(BaseAdapter adapter) {
		super.setAdapter(adapter);
	}
	
	/**
	 * The only place refreshEnabled becomes true; a null listener still turns on touch handling,
	 * but notifyListener then does nothing.
	 */
	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
		refreshEnabled = true;
	}
}
