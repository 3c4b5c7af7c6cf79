/*
 * Hosts a two-page ViewPager with a photo page and a video page under two custom tab headers.
 * Tapping a header restyles both headers, moves the pager and records the matching folderType:
 * "1003" for photos and "1004" for videos. The "folderType" intent extra picks the starting tab.
 * Any other value leaves the pager on its first page without tab styling.
 */
package com.torlara.truth315.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.ui.fragment.PhotoFragment;
import com.torlara.truth315.ui.fragment.VideoFragment;

import java.util.ArrayList;

public class PhotoAndVideoActivity extends BaseActivity {
    /**
     * List order fixes the page indices: 0 is PhotoFragment and 1 is VideoFragment, which matches
     * selectPhotoTab and selectVideoTab.
     */
    ArrayList<Fragment> fragments;
    /**
     * Starts as the intent extra and is overwritten with "1003" or "1004" whenever a tab is
     * selected.
     */
    String folderType;
    private ImageView backButton;
    private TextView titleView;
    LinearLayout photoTab;
    ImageView photoTabIcon;
    TextView photoTabText;
    LinearLayout videoTab;
    ImageView videoTabIcon;
    TextView videoTabText;
    private ViewPager viewPager;

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_txt);
        backButton = (ImageView) findViewById(R.id.title_back_iv);
        photoTab = (LinearLayout) findViewById(R.id.photo);
        photoTabIcon = (ImageView) findViewById(R.id.ima);
        photoTabText = (TextView) findViewById(R.id.text2);
        videoTab = (LinearLayout) findViewById(R.id.video);
        videoTabIcon = (ImageView) findViewById(R.id.imav);
        videoTabText = (TextView) findViewById(R.id.text1);
        viewPager = (ViewPager) findViewById(R.id.fragmentv);
        folderType = getIntent().getStringExtra("folderType");
        fragments = new ArrayList();
        backButton.setOnClickListener(this);
        photoTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        titleView.setText(R.string.mypc_live_img);
        fragments.add(new PhotoFragment());
        fragments.add(new VideoFragment());
        // Fragments must be added to the list before the adapter and page listener are attached.
        viewPager.setAdapter(new PhotoPagerAdapter(this, getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new TabPageChangeListener(this));
        if (folderType.equals("1003")) {
            selectPhotoTab();
        } else if (folderType.equals("1004")) {
            selectVideoTab();
        }
    }

    /**
     * Highlights the photo header, dims the video header, shows page 0 and records "1003".
     */
    private void selectPhotoTab() {
        photoTab.setBackgroundResource(R.drawable.table_left_farthest);
        photoTabIcon.setBackgroundResource(R.drawable.slider_bat);
        photoTabText.setTextColor(getResources().getColor(R.color.tab_lab));
        videoTab.setBackgroundResource(R.drawable.table_right_no);
        videoTabIcon.setBackgroundResource(R.drawable.stab_video);
        videoTabText.setTextColor(getResources().getColor(R.color.global_tev));
        viewPager.setCurrentItem(0);
        folderType = "1003";
    }

    /**
     * Mirror of selectPhotoTab: highlights the video header, shows page 1 and records "1004".
     */
    private void selectVideoTab() {
        photoTab.setBackgroundResource(R.drawable.table_left_no);
        photoTabIcon.setBackgroundResource(R.drawable.stab_bat);
        photoTabText.setTextColor(getResources().getColor(R.color.global_tev));
        videoTab.setBackgroundResource(R.drawable.table_right);
        videoTabIcon.setBackgroundResource(R.drawable.tab_video);
        videoTabText.setTextColor(getResources().getColor(R.color.tab_lab));
        viewPager.setCurrentItem(1);
        folderType = "1004";
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Calls the base class handler first, then handles the two tab headers and the back button.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.photo:
                selectPhotoTab();
                break;
            case R.id.title_back_iv:
                closeActivity();
                break;
            case R.id.video:
                selectVideoTab();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_video);
        initViews();
    }
}
