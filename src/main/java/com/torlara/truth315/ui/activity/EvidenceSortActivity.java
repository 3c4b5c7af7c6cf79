/*
 * Lets the user reorder evidence types by dragging, and keeps the order as a string with one
 * letter code per type. The "evidence_items" string from the intent is split into itemCodeList and
 * a parallel list of display labels, itemLabels. Each drop moves the same index in both lists,
 * rebuilds the string, and saves it to the "truth315" shared preferences under "evidence_items".
 * Both the back button and the back key return the current string as the RESULT_OK result. Reset
 * restores "abcdefghij" and saves it the same way.
 */
package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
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
 *  拖动排序功能.
 */
public class EvidenceSortActivity extends BaseActivity implements DropListener {
    private String evidenceItems;
    private char[] itemCodes;
    ArrayList itemLabels;
    private EvidenceSortAdapter sortAdapter;
    private DragSortListView sortListView;

    private ImageView backButton;
    private Button resetButton;
    private ArrayList itemCodeList;

    /**
     * Builds new lists from evidenceItems. Every character goes into itemCodeList, but only 'a'
     * through 'j' add a label. So the two lists stay the same length, and index-aligned, only when
     * every code is in that range.
     */
    private void buildItemLabels() {
        itemCodes = evidenceItems.toCharArray();
        itemCodeList = new ArrayList();
        itemLabels = new ArrayList();
        for (char code : itemCodes) {
            itemCodeList.add(code);
            switch (code) {
                case 'a':
                    itemLabels.add("\u901a\u8bdd\u5f55\u97f3");
                    break;
                case 'b':
                    itemLabels.add("\u73b0\u573a\u5f55\u97f3");
                    break;
                case 'c':
                    itemLabels.add("\u624b\u673a\u62cd\u7167");
                    break;
                case 'd':
                    itemLabels.add("\u624b\u673a\u5f55\u50cf");
                    break;
                case 'e':
                    itemLabels.add("\u624b\u673a\u622a\u5c4f");
                    break;
                case 'f':
                    itemLabels.add("\u7535\u8111\u5f55\u50cf");
                    break;
                case 'g':
                    itemLabels.add("\u6587\u4ef6\u4e0a\u4f20");
                    break;
                case 'h':
                    itemLabels.add("\u77ed\u4fe1\u4e0a\u4f20");
                    break;
                case 'i':
                    itemLabels.add("\u7f51\u9875\u622a\u56fe");
                    break;
                case 'j':
                    itemLabels.add("\u90ae\u4ef6\u5b58\u6863");
                    break;
            }
        }
    }

    private void initViews() {
        // The swipe-back gesture is turned off here.
        this.getSwipeBackLayout().setEnableGesture(false);
        backButton = (ImageView) findViewById(R.id.sort_evidence_back);
        backButton.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.sort_evidence_reset);
        resetButton.setOnClickListener(this);
        sortAdapter = new EvidenceSortAdapter(this);
        sortListView = (DragSortListView) findViewById(R.id.drag_list);
        View view = getLayoutInflater().inflate(R.layout.evidence_header, null);
        // The header view is added before setAdapter, and the list view then uses it as the header
        // row.
        sortListView.addHeaderView(view);
        sortListView.setDropListener(this);
        sortListView.setAdapter(sortAdapter);
    }

    /**
     * Joins the codes in their current list order. Example: ['b','c','a'] gives "bca".
     */
    private void rebuildItemString() {
        StringBuffer buffer = new StringBuffer();
        for (Character code : (ArrayList<Character>) itemCodeList) {
            buffer.append(code.charValue());
        }
        evidenceItems = buffer.toString();
    }

    @Override
    public void drop(int from, int to) {
        char move = ((Character) itemCodeList.remove(from)).charValue();
        itemCodeList.add(to, Character.valueOf(move));
        String label = (String) itemLabels.remove(from);
        itemLabels.add(to, label);
        // 确保刷新
        sortAdapter.notifyDataSetChanged();
        rebuildItemString();
        SharedPreferences prefs = getSharedPreferences("truth315", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("evidence_items", evidenceItems);
        editor.commit();
    }

    @Override
    public void onClick(View v) {
        // The back button returns the current order to the caller as the RESULT_OK result.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sort_evidence_back:
                // 改变其他Activity的依赖变量
                Intent intent1 = new Intent();
                intent1.putExtra("evidence_items", evidenceItems);
                setResult(RESULT_OK, intent1);
                finish();
                break;
            case R.id.sort_evidence_reset:
                // Reset rebuilds both lists from the default string and saves it right away, just
                // as a drop does.
                evidenceItems = "abcdefghij";
                buildItemLabels();
                sortAdapter.notifyDataSetChanged();
                SharedPreferences prefs = getSharedPreferences("truth315", 0);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("evidence_items", evidenceItems);
                editor.commit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // buildItemLabels runs before initViews, so both lists exist before the adapter is
        // attached to the list view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evidence_sort);
        Intent intent = getIntent();
        evidenceItems = intent.getStringExtra("evidence_items");
        buildItemLabels();
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Does the same as the back button: returns the current order as the result and closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 改变其他Activity的依赖变量
            Intent intent1 = new Intent();
            intent1.putExtra("evidence_items", evidenceItems);
            setResult(RESULT_OK, intent1);
            finish();
            return true;
        }
        // Only back is consumed here; every other key goes on to the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
