/*
 * Fills comment rows with the user name, the time the comment was added and its text, reusing
 * recycled row views. A single static SimpleDateFormat, shared by all instances, formats the times
 * to the minute.
 */
package com.syraren.cityarea.activitys.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syraren.cityarea.entities.Comment;
import com.syraren.znhb.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentsAdapter extends ArrayAdapter<Comment> {
	private LayoutInflater layoutInflater;
	/**
	 * This formatter is static, so every CommentsAdapter uses the same one. The pattern ends at
	 * minutes, so seconds are dropped.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	public CommentsAdapter(Context context, int textViewResourceId, List<Comment> comments) {
		super(context, textViewResourceId, comments);
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			view = convertView;
		}else {
			view = layoutInflater.inflate(R.layout.comment_item, null);
		}
		Comment comment = getItem(position);
		TextView userName = (TextView) view.findViewById(R.id.userName);
		userName.setText(comment.getUserName());
		TextView addTime = (TextView) view.findViewById(R.id.addTime);
		// getAddTime must return a Date or a Number. DateFormat.format throws
		// IllegalArgumentException for null or for any other type.
		addTime.setText(sdf.format(comment.getAddTime()));
		TextView content = (TextView) view.findViewById(R.id.content);
		content.setText(comment.getContent());
		return view;
	}
	
}
