package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torlara.truth315.R;

/**
 * Same toggle as the contact list, but against searchAdapter, so positions index searchResults.
 */
class SmsUploadFailedItemClickListener implements AdapterView.OnItemClickListener
{
   final SmsUploadActivity activity;

   SmsUploadFailedItemClickListener(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      SparseBooleanArray checked = activity.searchAdapter.getChecked();
      CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
      // A position with no entry reads as false, so the first click on it checks it.
      if (checked.get(position))
      {
         checked.put(position, false);
         cb.setChecked(false);
      }
      else
      {
         checked.put(position, true);
         cb.setChecked(true);
      }
   }
}
