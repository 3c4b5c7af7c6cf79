/*
 * Backs the album grid with the activity's photoList, reading the list through the activity on
 * each call so a rebuilt list is seen after notifyDataSetChanged. Each row shows the item's
 * thumbnail, or a placeholder until a thumbnail loader fills it in, with the bucket name as its
 * title.
 */
package com.torlara.truth315.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumItem;

/**
 * adapter of the album list
 *
 */
class PortraitAlbumAdapter extends BaseAdapter {
    /**
     * Reassigned on every getView call; it only holds the holder of the row currently being bound.
     */
    private PortraitAlbumViewHolder holder;


    final PortraitAlbumActivity activity;

    PortraitAlbumAdapter(PortraitAlbumActivity pActivity) {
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
        // New rows are inflated once and their views cached in a holder stored as the view tag;
        // recycled rows reuse that tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.portrait_photo_item, null);
            holder = new PortraitAlbumViewHolder(this);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.image);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.file_name);
            convertView.setTag(holder);
        } else {
            holder = (PortraitAlbumViewHolder) convertView.getTag();
        }
        AlbumItem pa = (AlbumItem) activity.photoList.get(position);
        Bitmap b = pa.getThumbnail();
        // Thumbnails start null from the list loader, so the placeholder shows until a loader
        // replaces the item.
        if (b != null) {
            holder.imageView.setImageBitmap(b);
        } else {
            holder.imageView.setImageResource(R.drawable.photo_holder);
        }
        holder.titleView.setText(pa.getBucketName());

        return convertView;
    }

}
