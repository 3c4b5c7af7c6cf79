/*
 * Caches the icon and title views of one folder row; GroupsAdapter stores it as the row's tag.
 */
package com.torlara.truth315.ui.activity;

import android.widget.ImageView;
import android.widget.TextView;

class GroupViewHolder {  
	final GroupsAdapter adapter;
	
	GroupViewHolder(GroupsAdapter adapter){
		this.adapter = adapter;
	}
	
	ImageView icon;  
	TextView title;
}
