package com.torlara.truth315.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.torlara.truth315.R;
import com.torlara.truth315.model.SmsContact;

/**
 * Click handler bound to one row position. Tapping the row body opens SmsUploadDetailActivity for
 * that conversation; tapping the checkbox toggles its checked state.
 */
class SmsUploadItemClickListener implements View.OnClickListener
{
   public SmsUploadItemClickListener(SmsUploadAdapter adapter, int pos)
   {
      this.adapter = adapter;
      position = pos;
   }

   @Override
   public void onClick(View v)
   {
      switch (v.getId())
      {
         case R.id.item_layout:
            //短信单联系人详情
            Intent intent = new Intent(adapter.activity, SmsUploadDetailActivity.class);
            intent.putExtra("groupId", ((SmsContact) adapter.items.get(position)).getGroupId());
            intent.putExtra("contactName", ((SmsContact) adapter.items.get(position)).getContactName());
            intent.putExtra("phoneNumber", ((SmsContact) adapter.items.get(position)).getPhoneNumber());
            adapter.activity.startActivity(intent);
            break;
         case R.id.checkbox:
            CheckBox cb = (CheckBox) v;
            // Both the view and checkedStates are flipped, so the next bind restores the same
            // value.
            if (adapter.checkedStates.get(position))
            {
               cb.setChecked(false);
               adapter.checkedStates.put(position, false);
            }
            else
            {
               cb.setChecked(true);
               adapter.checkedStates.put(position, true);
            }
            break;
         default:
            break;
      }
   }

   private int position;
   final SmsUploadAdapter adapter;
}
