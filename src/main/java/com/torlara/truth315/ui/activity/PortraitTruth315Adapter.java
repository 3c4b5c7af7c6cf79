/*
 * Backs the truth315 grid with the activity's photoList of upload records, read through the
 * activity on each call. Each row decodes the record's stored thumbnail bytes into an image and
 * shows the record's name.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.UploadFile;

/**
 * adapter of the truth315 page
 *
 *
 */
class PortraitTruth315Adapter extends BaseAdapter {
    /**
     * Only the holder of the row being bound; it is overwritten on every getView call.
     */
    private PortraitTruth315ViewHolder holder;

    final PortraitTruth315Activity activity;

    PortraitTruth315Adapter(PortraitTruth315Activity pActivity) {
        activity = pActivity;
    }

    @Override
    public int getCount() {
        return activity.photoList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and view lookups happen once per new row; recycled rows fetch the cached
        // holder from the view tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.portrait_photo_item, null);
            holder = new PortraitTruth315ViewHolder(this);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.file_name);
            convertView.setTag(holder);
        } else {
            holder = (PortraitTruth315ViewHolder) convertView.getTag();
        }
        UploadFile uploadFile = (UploadFile) activity.photoList.get(position);
        try {
            // The bytes are decoded on every bind, with no caching. When they are null, reading
            // their length throws and the catch shows the pic_2 image instead.
            Bitmap b = BitmapFactory.decodeByteArray(uploadFile.getThumbnailBytes(), 0, uploadFile.getThumbnailBytes().length);
            holder.imageView.setImageBitmap(b);
        } catch (Exception e) {
            e.printStackTrace();
            holder.imageView.setImageResource(R.drawable.pic_2);
        }
        holder.textView.setText(uploadFile.getName());

        return convertView;
    }

}
