/*
 * Shows the activity's selectedFiles as rows, each with an icon, a name and a check box. Each row
 * reads the activity's bitmaps and checkedItems at the same position, so those collections must
 * stay aligned with selectedFiles. Rows are recycled through a ListItemHolder stored in the view
 * tag. Every bind attaches new click and check listeners that carry that row's position.
 */
package com.torlara.truth315.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.AlbumFile;

class AlbumFileAdapter extends BaseAdapter
{

    /**
     * The adapter keeps no copy of its data: selectedFiles, bitmaps and checkedItems are read from
     * the owning activity on every count and every bind.
     */
    final AlbumFileActivity activity;
    private Context context;

    public AlbumFileAdapter(AlbumFileActivity alumFileActivity, Context context)
    {
        super();
        activity = alumFileActivity;
        this.context = context;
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
        // Ids are just positions, so they change whenever the list is reordered or shortened.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view;
        ListItemHolder holder;
        // A new row is inflated and its child views are looked up once; a recycled row reuses the
        // holder from its tag and skips those lookups.
        if(convertView == null)
        {
            view = activity.getLayoutInflater().inflate(R.layout.c_album_file_item, parent, false);
            holder = new ListItemHolder(this);
            holder.icon = (ImageView)view.findViewById(R.id.imageview_icon);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkbox);
            holder.nameText = (TextView)view.findViewById(R.id.album_name_textview);
            view.setTag(holder);
        } else
        {
            holder = (ListItemHolder)convertView.getTag();
            view = convertView;
        }
        AlbumFile album = (AlbumFile)activity.selectedFiles.get(position);
        // Listeners are rebuilt on each bind because a recycled view may have shown a different
        // position before.
        AlbumItemClickListener alumItemClickListener = new AlbumItemClickListener(this, context, position);
        holder.icon.setOnClickListener(alumItemClickListener);
        AlbumFileCheckListener checkListener = new AlbumFileCheckListener(this, position);
        // The listener for this position is attached after setChecked, so restoring the stored
        // state does not trigger a callback for this row or the one the view last showed.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.nameText.setText(album.getName());
        Bitmap bit = (Bitmap)activity.bitmaps.get(position);
        // Without a bitmap for this position the launcher icon is set, so a recycled row never
        // keeps the previous row's image.
        if(bit != null)
        {
        	holder.icon.setImageBitmap(bit);
        } else
        {
        	holder.icon.setImageResource(R.drawable.ic_launcher);
        }
        if(activity.checkedItems.get(position))
        {
            holder.checkBox.setChecked(true);
        } else
        {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnCheckedChangeListener(checkListener);
        return view;
    }
}
