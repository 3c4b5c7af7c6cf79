package com.torlara.truth315.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torlara.truth315.R;
import com.torlara.truth315.model.SmsMessage;

/**
 * Lists SMS messages, with header rows and message rows as separate view types.
 */
class DetailAdapter extends BaseAdapter {
    final SmsUploadDetailActivity activity;
    private final int headerType;
    private final int itemType;
	DetailAdapter(SmsUploadDetailActivity smsuploaddetailactivity) {
		super();
    	headerType = 0;
    	itemType = 1;
		activity = smsuploaddetailactivity;
	}

	public int getCount() {
		return activity.messages.size();
	}

	public Object getItem(int i) {
		return activity.messages.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public int getItemViewType(int i) {
		SmsMessage smsmessage = (SmsMessage) activity.messages
				.get(i);
		if (smsmessage.isHeader())
			return 0;
		else
			return 1;
	}

	/**
	 * Two types make ListView hand each row a recycled view of its own layout. For example, a
	 * header row never receives a message layout.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int i, View view, ViewGroup viewgroup) {
		DetailViewHolder detailviewholder = null;
		int j = getItemViewType(i);
		SmsMessage smsmessage = (SmsMessage) activity.messages.get(i);
		if (view == null) {
			detailviewholder = new DetailViewHolder(this);
			switch (j) {
			default:
				break;
			case 0:
				view = activity.getLayoutInflater().inflate(
						R.layout.sms_date_separator_layout, null);
				break;
			case 1:
				view = activity.getLayoutInflater().inflate(
						R.layout.sms_message_list_item, null);
				break;
			}
			// Both layouts are looked up with the same body and time ids, so each layout must
			// contain them.
			detailviewholder.title = (TextView) view
					.findViewById(R.id.sms_message_list_item_tv_body);
			detailviewholder.subtitle = (TextView) view
					.findViewById(R.id.sms_message_list_item_tv_time);
			view.setTag(detailviewholder);
		} else {
			detailviewholder = (DetailViewHolder) view
					.getTag();
		}
		detailviewholder.title
				.setText(smsmessage.getContent());
		detailviewholder.subtitle.setText(smsmessage.getTime());
		return view;
	}
}
