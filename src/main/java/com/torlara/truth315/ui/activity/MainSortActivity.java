/*
 * Lets the user drag the eight home tiles into a new order. The incoming "main_items" string is
 * split into two parallel lists, itemKeys for letters and itemLabels for titles, which drop moves
 * together before rebuilding the string. Every drop and every reset saves the string to the
 * "truth315" preferences right away. Leaving through the back key or the back button returns it to
 * MainActivity with RESULT_OK.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.torlara.truth315.R;
import com.torlara.truth315.ui.base.BaseActivity;
import com.torlara.truth315.widget.sortlist.DragSortListView;
import com.torlara.truth315.widget.sortlist.DropListener;

import java.util.ArrayList;

/**
 * 首页功能排序
 *
 */
public class MainSortActivity extends BaseActivity implements DropListener {
	private DragSortListView sortList;

	private SortItemAdapter sortAdapter;

	private ImageView backButton;

	private Button resetButton;
	
	/**
	 * Parallel to itemKeys: index i holds the title for letter i. The two lists keep the same
	 * length only while every letter is one of a–h, because any other letter adds no title.
	 */
	ArrayList itemLabels;
	
	private String mainItems;
	
	private char[] mainItemChars;
	
	private ArrayList itemKeys;
	
	/**
	 * Rebuilds both lists from mainItems; used on create and on reset.
	 */
	private void loadItems() {
		mainItemChars = mainItems.toCharArray();
		itemKeys = new ArrayList();
		itemLabels = new ArrayList();
		for (char ch : mainItemChars) {
			itemKeys.add(ch);
			switch (ch) {
			case 'a':
				itemLabels.add("上传文件");
				break;
			case 'b':
				itemLabels.add("网页截图");
				break;
			case 'c':
				itemLabels.add("现场录音");
				break;
			case 'd':
				itemLabels.add("手机拍照");
				break;
			case 'e':
				itemLabels.add("屏幕截图");
				break;
			case 'f':
				itemLabels.add("上传短信");
				break;
			case 'g':
				itemLabels.add("通话录音");
				break;
			case 'h':
				itemLabels.add("手机录像");
				break;
			default:
				break;
			}
		}
	}

	private void setupViews() {
		// Swipe-back is off, so the screen is left through the back key or the back button, and
		// both of them set the result.
		getSwipeBackLayout().setEnableGesture(false);

		backButton = (ImageView)findViewById(R.id.drag_sort_header_backbutton);
		backButton.setOnClickListener(this);
		resetButton = (Button)findViewById(R.id.drag_sort_header_reset);
		resetButton.setOnClickListener(this);

		sortAdapter = new SortItemAdapter(this);
		sortList = (DragSortListView)findViewById(R.id.mainSortList);
		sortList.setDropListener(this);
		sortList.setAdapter(sortAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2130903074);
		
		// Expects the order string that MainActivity passes on a long press.
		mainItems = getIntent().getStringExtra("main_items");
		
		loadItems();
		setupViews();
	}

	/**
	 * Back returns the current order with RESULT_OK under "main_items", which MainActivity reads
	 * for request code 1. Other keys go on to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("main_items", mainItems);
			setResult(RESULT_OK, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void drop(int from, int to) {
		// Moves the letter and its title the same way. For "abcdefgh", drop(0, 2) removes 'a' to
		// leave "bcdefgh", then inserts it at index 2, giving "bcadefgh".
		Character ch = (Character)itemKeys.remove(from);
		itemKeys.add(to, ch);
		String label = (String)itemLabels.remove(from);
		itemLabels.add(to, label);
		StringBuffer sb = new StringBuffer();
		for (Object o : itemKeys) {
			sb.append(((Character)o).charValue());
		}
		mainItems = sb.toString();
		mainItemChars = mainItems.toCharArray();
		sortAdapter.notifyDataSetChanged();

		// Saved on every drop, so the new order holds even if the screen closes without returning
		// a result.
		SharedPreferences sp = getSharedPreferences("truth315", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("main_items", mainItems);
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.drag_sort_header_backbutton:
			Intent intent = new Intent();
			intent.putExtra("main_items", mainItems);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.drag_sort_header_reset:
			// Restores the default order, rebuilds both lists and saves them; MainActivity sees
			// the change only when this screen returns.
			mainItems = "abcdefgh";
			loadItems();
			sortAdapter.notifyDataSetChanged();
			SharedPreferences sp = getSharedPreferences("truth315", Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			editor.putString("main_items", mainItems);
			editor.commit();
			break;
		default:
			break;
		}
	}

}
