package com.torlara.truth315.ui.activity;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.SmsContact;

import java.util.List;

/**
 * List adapter for conversations. Checked state lives in checkedStates, keyed by position and kept
 * apart from the row views because rows are recycled.
 */
class SmsUploadAdapter extends BaseAdapter
{
   final SmsUploadActivity activity;
   List                            items;
   SparseBooleanArray              checkedStates = new SparseBooleanArray();

   public SmsUploadAdapter(SmsUploadActivity activity, List list)
   {
      this.activity = activity;
      items = list;
   }

   /**
    * Writes an explicit false for every current item. Call it after the list changes, because
    * position keys would otherwise point at different conversations.
    */
   public void resetChecked()
   {
      checkedStates.clear();
      for (int i = 0; i < items.size(); i++)
      {
         checkedStates.put(i, false);
      }
   }

   public SparseBooleanArray getChecked()
   {
      return checkedStates;
   }

   @Override
   public int getCount()
   {
      return items.size();
   }

   @Override
   public Object getItem(int position)
   {
      return items.get(position);
   }

   @Override
   public long getItemId(int position)
   {
      // The id is the position, matching how checks are keyed.
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      SmsUploadViewHolder holder;
      if (convertView == null)
      {
         holder = new SmsUploadViewHolder(this);
         convertView = activity.getLayoutInflater().inflate(R.layout.sms_upload_sms_item, null);
         holder.nameView = (TextView) convertView.findViewById(R.id.name);
         holder.countView = (TextView) convertView.findViewById(R.id.count);
         holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
         holder.phoneView = (TextView) convertView.findViewById(R.id.phone);
         holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
         convertView.setTag(holder);
      }
      else
      {
         holder = (SmsUploadViewHolder) convertView.getTag();
      }
      SmsContact contact = (SmsContact) items.get(position);
      holder.nameView.setText(contact.getContactName() + "-");
      holder.phoneView.setText(contact.getPhoneNumber());
      holder.countView.setText(contact.getSmsCount() + "条");
      // The checkbox is set from checkedStates on every bind, since a recycled row may still show
      // another position's state.
      if (checkedStates.get(position))
      {
         holder.checkBox.setChecked(true);
      }
      else
      {
         holder.checkBox.setChecked(false);
      }
      // A new listener is created per bind to capture this position. Keeping the recycled view's
      // old listener would toggle the wrong item.
      SmsUploadItemClickListener itemLis = new SmsUploadItemClickListener(this, position);
      holder.checkBox.setOnClickListener(itemLis);
      holder.itemLayout.setOnClickListener(itemLis);
      return convertView;
   }
}
