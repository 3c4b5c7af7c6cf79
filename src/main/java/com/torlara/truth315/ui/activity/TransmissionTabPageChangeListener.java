/*
 * Keeps TransmissionActivity's two tab labels in step with the pager. Page 0 highlights
 * downloadTab. Page 1 highlights uploadTab, hides downloadBadge and clears the app's new-transfer
 * flag. Only page selection matters here: both scroll callbacks are empty, and page indexes other
 * than 0 and 1 change nothing.
 */
package com.torlara.truth315.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.torlara.truth315.R;

class TransmissionTabPageChangeListener implements ViewPager.OnPageChangeListener 
{
	final TransmissionActivity activity;

	
	TransmissionTabPageChangeListener(TransmissionActivity transmissionactivity)
	{
		super();
		
		activity = transmissionactivity;
	}


    @Override
    public void onPageScrollStateChanged(int i)
    {
    	
    }

    
    @Override
    public void onPageScrolled(int i, float f, int j)
    {
        
    }

    
    @Override
    public void onPageSelected(int i)
    {
        // Each branch sets the background and text color of both tabs, so the result does not
        // depend on which tab was highlighted before.
        if(i == 0)
        {
            activity.downloadTab.setBackgroundResource(R.drawable.tab_menu_left_selected_shape);
            activity.downloadTab.setTextColor(activity.getResources().getColor(R.color.white));
            activity.uploadTab.setBackgroundResource(R.drawable.tab_menu_right_shape);
            activity.uploadTab.setTextColor(activity.getResources().getColor(R.color.custom_color));                    
        }
        else if(i == 1)
        {
            activity.downloadTab.setBackgroundResource(R.drawable.tab_menu_left_shape);
            activity.downloadTab.setTextColor(activity.getResources().getColor(R.color.custom_color));
            activity.uploadTab.setBackgroundResource(R.drawable.tab_menu_right_selected_shape);
            activity.uploadTab.setTextColor(activity.getResources().getColor(R.color.white));
            // The badge and the flag are only cleared here. Returning to page 0 does not show the
            // badge again.
            activity.downloadBadge.setVisibility(View.GONE);
            activity.app.setNewTransferFlag(false);            
        }
    }
	
}
