/*
 * Decides at start whether to show a three-page intro pager or go straight to login. The choice
 * comes from the boolean "first_use" in the "truth315" preferences, which defaults to true, so a
 * missing key shows the pager. The flag is only read here.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.fragment.FirstUse1Fragment;
import com.torlara.truth315.ui.fragment.FirstUse2Fragment;
import com.torlara.truth315.ui.fragment.FirstUse3Fragment;

import java.util.ArrayList;

/**
 * 应用首次安装介绍界面
 * 
 */
public class FirstUseActivity extends FragmentActivity {
    private ViewPager viewPager;
    private FirstUsePagerAdapter pagerAdapter;
    ArrayList fragments;

    /**
     * 检查是首次使用还是之前已经使用过
     */
    private void checkFirstUse() {
        if (isFirstUse()) {
            initPager();
        } else {
            goToLogin();
        }
    }

    /**
     * @return 返回应用是否是首次安装使用
     */
    private boolean isFirstUse() {
        SharedPreferences prefs = getSharedPreferences("truth315", Context.MODE_PRIVATE);
        // Absent key returns the default true, so a fresh install takes the pager path.
        boolean isFirst = prefs.getBoolean("first_use", true);
        return isFirst;
    }

    /**
     * 初始化显示第一页
     */
    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.first_use_pager);
        fragments = new ArrayList();
        // The three fragments are added to the list, in page order, before setAdapter, so the list
        // is complete when the pager is attached.
        pagerAdapter = new FirstUsePagerAdapter(this, getSupportFragmentManager());
        // 第一页
        fragments.add(new FirstUse1Fragment());
        // 第二页
        fragments.add(new FirstUse2Fragment());
        // 第三页
        fragments.add(new FirstUse3Fragment());
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * 跳转至登录界面
     */
    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes this screen from the back stack, so leaving login does not return
        // here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_use);
        // 检查是首次使用还是之前已经使用过
        checkFirstUse();
    }
}
