package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.torlara.truth315.R;

/**
 * Toggles a contact row's checked state by list position. It keeps the adapter's map and the row's
 * checkbox in step.
 */
class SmsUploadSmsItemClickListener implements AdapterView.OnItemClickListener
{
   final SmsUploadActivity activity;

   SmsUploadSmsItemClickListener(SmsUploadActivity activity)
   {
      this.activity = activity;
   }

   @Override
   public void onItemClick(AdapterView<?> parent, View view, int position, long id)
   {
      SparseBooleanArray checked = activity.contactAdapter.getChecked();
      CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
      // SparseBooleanArray.get returns false for an unset position, so the first click on a row
      // checks it.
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
