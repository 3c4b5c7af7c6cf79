/*
 * Backs a list view with the activity's selectedFiles, one row per file. Each row shows the name,
 * formatted size and date, upload status, an icon and a checkbox. Check state lives in
 * checkedStates, keyed by position: resetChecked fills it, getView reads it, ItemCheckedListener
 * writes user toggles back and SelectAllListener rewrites it in bulk. Recycled rows keep their
 * LocalFileBatchViewHolder as the view tag, so each bind rewrites every holder field.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;
import com.torlara.truth315.util.TimeUtil;

class LocalFileBatchAdapter extends BaseAdapter
{
    /**
     * Maps each position to its checked flag. A lookup of a missing key returns false, so rows
     * never reset still show as unchecked.
     */
    SparseBooleanArray checkedStates = new SparseBooleanArray();
    final LocalFileBatchHandleActivity activity;
    
    LocalFileBatchAdapter(LocalFileBatchHandleActivity activity) 
    {
        this.activity = activity;
    }
    
    /**
     * Call this after selectedFiles changes. It gives keys 0 to size-1 an explicit false, so 3
     * files give keys 0, 1 and 2 and a map size of 3.
     */
    public void resetChecked()
    {
        checkedStates.clear();
        for (int i = 0; i < activity.selectedFiles.size(); i++)
        {
            checkedStates.put(i, false);
        }
    }
    
    /**
     * Returns the live map, not a copy, so a caller can edit it and then call
     * notifyDataSetChanged.
     */
    public SparseBooleanArray getCheckedStates()
    {
        return checkedStates;
    }
    
    @Override
    public int getCount()
    {
        return activity.selectedFiles.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return activity.selectedFiles.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LocalFileBatchViewHolder holder = null;
        // A row is inflated only when no recycled view is offered. The holder caches the child
        // views so later binds skip findViewById.
        if (convertView == null)
        {
            convertView = activity.getLayoutInflater().inflate(2130903177, null);
            holder = new LocalFileBatchViewHolder(this);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.file_in_main_checkbox);
            holder.iconView = (ImageView)convertView.findViewById(R.id.file_icon);
            holder.nameText = (TextView)convertView.findViewById(R.id.file_name);
            holder.uploadedIcon = (ImageView)convertView.findViewById(R.id.file_is_uploaded);
            holder.dateText = (TextView)convertView.findViewById(R.id.file_size);
            holder.sizeText = (TextView)convertView.findViewById(R.id.file_date);
            holder.statusText = (TextView)convertView.findViewById(R.id.file_upload_status);
            
            convertView.setTag(holder);
        }
        else
        {
            holder = (LocalFileBatchViewHolder)convertView.getTag();
        }
        
        UploadFile file = (UploadFile)activity.selectedFiles.get(position);
        String filename = file.getName();
        holder.nameText.setText(filename);
        String size = CommonUtils.formatFileSize(file.getSize());
        holder.dateText.setText(size);
        String date = TimeUtil.formatDateMinute(file.getDate());
        holder.sizeText.setText(date);
        
        // Only status 4 counts as uploaded: the icon shows and the status text is hidden. Any
        // other status shows the text and sets the icon to GONE, so it takes no space.
        if (file.getStatus() == 4)
        {
            holder.uploadedIcon.setVisibility(View.VISIBLE);
            holder.statusText.setVisibility(View.INVISIBLE);
            holder.statusText.setText("已上传");
        }
        else
        {
            holder.uploadedIcon.setVisibility(View.GONE);
            holder.statusText.setVisibility(View.VISIBLE);
            holder.statusText.setText("未上传");
        }
        
        String extension = "";
        // The extension is the text after the last dot, so "a.b.PDF" gives "PDF". A name with no
        // dot, or one ending in a dot, gives "".
        int index = filename.lastIndexOf(".");
        if (index == -1)
        {
            extension = "";
        }
        else
        {
            extension = filename.substring(index + 1);
        }
        
        // 1、图片文件：使用缩略图作为图标
        // 2、其他文件：使用文件扩展名作为图标
        byte[] thumb = file.getThumbnail();
        // A non-empty thumbnail takes priority over the extension. If decodeByteArray returns
        // null, the row gets the same icon as an unmatched extension.
        if (thumb != null && thumb.length > 0)
        {
            Bitmap bitmap = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
            if (bitmap != null)
            {
                holder.iconView.setImageBitmap(bitmap);
            }
            else
            {
                holder.iconView.setImageResource(2130837693);
            }
        }
        else if ("doc".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837689);
        }
        else if ("docx".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837690);
        }
        else if ("exe".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837691);
        }
        else if ("html".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837692);
        }
        else if ("pdf".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837694);
        }
        else if ("rar".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837697);
        }
        else if ("txt".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837698);
        }
        else if ("wps".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837699);
        }
        else if ("zip".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837702);
        }
        else if ("amr".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837688);
        }
        else if ("ppt".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837695);
        }
        else if ("pptx".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837696);
        }
        else if ("xls".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837700);
        }
        else if ("xlsx".equalsIgnoreCase(extension))
        {
            holder.iconView.setImageResource(2130837701);
        }
        else
        {
            holder.iconView.setImageResource(2130837693);
        }
        
        // 设置checkbox状态
        holder.checkBox.setOnCheckedChangeListener(new ItemCheckedListener(this, position));
        // The new listener is set before setChecked. On a recycled row, the programmatic change
        // therefore writes this row's value back for this position, not for the row the view
        // showed before.
        if (checkedStates.get(position))
        {
            holder.checkBox.setChecked(true);
        }
        else
        {
            holder.checkBox.setChecked(false);
        }
        
        return convertView;
    }
}
