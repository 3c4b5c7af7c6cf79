/*
 * Backs the list in TransRecordBatchHandleActivity. Modes 1 and 2 show the activity's fileRecords
 * (UploadFile), and any other mode shows transRecords (CloudFile). It owns a SparseBooleanArray of
 * ticked positions that the row listeners, the select-all listener and BatchHandleRunnable all
 * read or write. getView attaches a fresh TransRecordCheckListener to each row's checkbox and then
 * sets the box from that array. Each row shows its stored thumbnail if the bytes decode, otherwise
 * an icon picked by file extension, along with the name, the formatted size and, except in modes 2
 * and 4, a progress percentage.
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
import com.torlara.truth315.model.CloudFile;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.CommonUtils;

class TransRecordAdapter extends BaseAdapter 
{
	final TransRecordBatchHandleActivity activity;
	/**
	 * Keyed by list position. The field is package-private so that TransRecordCheckListener can
	 * write to it directly.
	 */
	SparseBooleanArray selected;
	/**
	 * Fixed at construction. It selects which list backs the adapter and whether progress is
	 * shown.
	 */
	private int mode;


	public TransRecordAdapter(TransRecordBatchHandleActivity transrecordbatchhandleactivity, int i)
	{
		super();

		activity = transrecordbatchhandleactivity;
		selected = new SparseBooleanArray();
		mode = i; 
	}

	
	SparseBooleanArray getSelected()
	{
		return selected;
	}
	
	
	/**
	 * Refills the array with one false entry per record of the current list, so its size equals
	 * the list size and its keys run 0..n-1. The select-all listener and BatchHandleRunnable both
	 * walk it by size() and index, so it needs refilling whenever the list changes.
	 */
	void clearSelection()
	{
		selected.clear();
		if(mode == 1 || mode == 2)
		{
			for(int i = 0; i < activity.fileRecords.size(); i++)
			{
				selected.put(i, false);
			}
		}
		else
		{
			for(int i = 0; i < activity.transRecords.size(); i++)
			{
				selected.put(i, false);
			}
		}
	}
	
	
	@Override
	public int getCount()
	{
		if(mode == 1 
				|| mode == 2)
		{
			return activity.fileRecords.size();
		}
		else
		{
			return activity.transRecords.size();
		}
	}

	
	@Override
	public Object getItem(int position)
	{
		if(mode == 1 
				|| mode == 2)
		{
			return activity.fileRecords.get(position);
		}
		else
		{
			return activity.transRecords.get(position);
		}
	}

	
	/**
	 * The id is just the position, so ids change when records are removed.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		TransRecordViewHolder holder;
		// A row is inflated only for a fresh view. The child views are looked up once and kept in
		// the view's tag, and recycled views reuse them.
		if (view == null)
		{
			holder = new TransRecordViewHolder(this);
			view = activity.getLayoutInflater().inflate(R.layout.upload_file_item, null);
			holder.checkBox = (CheckBox)view.findViewById(R.id.item_transrecord_checkbox);
			holder.icon = (ImageView)view.findViewById(R.id.item_transrecord_icon);
			holder.nameText = (TextView)view.findViewById(R.id.item_transrecord_name);
			holder.sizeText = (TextView)view.findViewById(R.id.item_transrecord_size);
			holder.progressText = (TextView)view.findViewById(R.id.item_transrecord_progress);
			view.setTag(holder);
		}
		else
		{
			holder = (TransRecordViewHolder)view.getTag();
		}
		
		if(mode == 1 
				|| mode == 2)
		{
			UploadFile uploadFile = activity.fileRecords.get(position);
			byte[] thumbnail = uploadFile.getThumbnail();
			// Stored thumbnail bytes take priority. Bytes that fail to decode fall back to the
			// generic image, not to the extension icon.
			if(thumbnail != null && thumbnail.length > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
				if(bitmap != null)
				{
					holder.icon.setImageBitmap(bitmap);
				}
				else
				{
					holder.icon.setImageResource(R.drawable.image_generic);
				}
			}
			else
			{
				String fileName = uploadFile.getFileName();
				// The suffix is the text after the last dot. With no dot, lastIndexOf returns -1,
				// so the whole name is used: "README" matches nothing and gets the generic icon,
				// and "a.tar.gz" gives "gz". The checks ignore case, so "REPORT.PDF" gets the pdf
				// icon.
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
				if(fileSuffix.equalsIgnoreCase("doc"))
				{
					holder.icon.setImageResource(R.drawable.doc);
				}
				else if(fileSuffix.equalsIgnoreCase("docx"))
				{
					holder.icon.setImageResource(R.drawable.docx);
				}
				else if(fileSuffix.equalsIgnoreCase("exe"))
				{
					holder.icon.setImageResource(R.drawable.exe);
				}
				else if(fileSuffix.equalsIgnoreCase("html"))
				{
					holder.icon.setImageResource(R.drawable.html);
				}
				else if(fileSuffix.equalsIgnoreCase("pdf"))
				{
					holder.icon.setImageResource(R.drawable.pdf);
				}
				else if(fileSuffix.equalsIgnoreCase("rar"))
				{
					holder.icon.setImageResource(R.drawable.rar);
				}
				else if(fileSuffix.equalsIgnoreCase("txt"))
				{
					holder.icon.setImageResource(R.drawable.txt);
				}
				else if(fileSuffix.equalsIgnoreCase("wps"))
				{
					holder.icon.setImageResource(R.drawable.wps);
				}
				else if(fileSuffix.equalsIgnoreCase("zip"))
				{
					holder.icon.setImageResource(R.drawable.zip);
				}
				else if(fileSuffix.equalsIgnoreCase("amr"))
				{
					holder.icon.setImageResource(R.drawable.amr);
				}
				else if(fileSuffix.equalsIgnoreCase("ppt"))
				{
					holder.icon.setImageResource(R.drawable.ppt);
				}
				else if(fileSuffix.equalsIgnoreCase("pptx"))
				{
					holder.icon.setImageResource(R.drawable.pptx);
				}
				else if(fileSuffix.equalsIgnoreCase("xls"))
				{
					holder.icon.setImageResource(R.drawable.xls);
				}
				else if(fileSuffix.equalsIgnoreCase("xlsx"))
				{
					holder.icon.setImageResource(R.drawable.xlsx);
				}
				else
				{
					holder.icon.setImageResource(R.drawable.image_generic);
				}
			}
			
			holder.nameText.setText(uploadFile.getFileName());
			holder.sizeText.setText(CommonUtils.formatFileSizeShort(uploadFile.getFileSize()));
			if(mode == 2)
			{
				holder.progressText.setVisibility(View.GONE);
			}
			else
			{
				holder.progressText.setVisibility(View.VISIBLE);
				// Progress is (currentBlock + 1) / blockCount * 100, truncated toward zero. For
				// example, currentBlock 2 of 8 blocks gives 3/8 * 100 = 37.5, which shows as 37%,
				// and currentBlock 7 of 8 shows 100%.
				int progress = (int)((double)(uploadFile.getCurrentBlock() + 1) / (double)uploadFile.getBlockCount() * 100d);
				holder.progressText.setText(progress + "%");
			}
		}
		else
		{
			CloudFile downloadFile = activity.transRecords.get(position);
			byte[] thumbnail = downloadFile.getThumbnail();
			if(thumbnail != null && thumbnail.length > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
				if(bitmap != null)
				{
					holder.icon.setImageBitmap(bitmap);
				}
				else
				{
					holder.icon.setImageResource(R.drawable.image_generic);
				}
			}
			else
			{
				String fileName = downloadFile.getFileName();
				String fileSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
				if(fileSuffix.equalsIgnoreCase("doc"))
				{
					holder.icon.setImageResource(R.drawable.doc);
				}
				else if(fileSuffix.equalsIgnoreCase("docx"))
				{
					holder.icon.setImageResource(R.drawable.docx);
				}
				else if(fileSuffix.equalsIgnoreCase("exe"))
				{
					holder.icon.setImageResource(R.drawable.exe);
				}
				else if(fileSuffix.equalsIgnoreCase("html"))
				{
					holder.icon.setImageResource(R.drawable.html);
				}
				else if(fileSuffix.equalsIgnoreCase("pdf"))
				{
					holder.icon.setImageResource(R.drawable.pdf);
				}
				else if(fileSuffix.equalsIgnoreCase("rar"))
				{
					holder.icon.setImageResource(R.drawable.rar);
				}
				else if(fileSuffix.equalsIgnoreCase("txt"))
				{
					holder.icon.setImageResource(R.drawable.txt);
				}
				else if(fileSuffix.equalsIgnoreCase("wps"))
				{
					holder.icon.setImageResource(R.drawable.wps);
				}
				else if(fileSuffix.equalsIgnoreCase("zip"))
				{
					holder.icon.setImageResource(R.drawable.zip);
				}
				else if(fileSuffix.equalsIgnoreCase("amr"))
				{
					holder.icon.setImageResource(R.drawable.amr);
				}
				else if(fileSuffix.equalsIgnoreCase("ppt"))
				{
					holder.icon.setImageResource(R.drawable.ppt);
				}
				else if(fileSuffix.equalsIgnoreCase("pptx"))
				{
					holder.icon.setImageResource(R.drawable.pptx);
				}
				else if(fileSuffix.equalsIgnoreCase("xls"))
				{
					holder.icon.setImageResource(R.drawable.xls);
				}
				else if(fileSuffix.equalsIgnoreCase("xlsx"))
				{
					holder.icon.setImageResource(R.drawable.xlsx);
				}
				else
				{
					holder.icon.setImageResource(R.drawable.image_generic);
				}
			}
			
			holder.nameText.setText(downloadFile.getFileName());
			holder.sizeText.setText(CommonUtils.formatFileSizeShort(downloadFile.getFileSize()));
			// Mode 4 hides progress for downloads, as mode 2 does for uploads.
			if(mode == 4)
			{
				holder.progressText.setVisibility(View.GONE);
			}
			else
			{
				holder.progressText.setVisibility(View.VISIBLE);
				// The same block-based formula is applied to the download's block counters.
				int progress = (int)((double)(downloadFile.getCurrentBlock() + 1) / (double)downloadFile.getBlockCount() * 100d);
				holder.progressText.setText(progress + "%");
			}
		}
		
		// The listener for this position is attached before setChecked. A recycled view still
		// carries the previous row's listener, and calling setChecked first would write this row's
		// state into the old position's entry. The setChecked below also fires the new listener,
		// which writes the same value back.
		holder.checkBox.setOnCheckedChangeListener(new TransRecordCheckListener(this, position));
		// SparseBooleanArray.get returns false for a missing key, so positions absent from the
		// array show as unticked.
		if(selected.get(position))
		{
			holder.checkBox.setChecked(true);
		}
		else
		{
			holder.checkBox.setChecked(false);
		}
		
		return view;
	}

}
