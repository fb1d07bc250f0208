/*
 * Lists violation messages, each wrapped in a SlideView that reveals a delete area when swiped.
 * Slide events are forwarded to the caller's listener. Clicks on the delete area go to the
 * caller's delete listener, with the view's tag holding the message ID and the row position.
 */
package com.bravodex.huizusellv1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.deletelistview.SlideView;
import com.bravodex.huizusellv1.http.bean.MessageReturnBean;

import java.util.List;

public class VillateMessageAdapter extends BaseAdapter {

	List<MessageReturnBean> datas;

	Context context;
	
	SlideView.OnSlideListener slideListener;
	
	View.OnClickListener deleteListener;

	LayoutInflater inflater;

	public VillateMessageAdapter(List<MessageReturnBean> datas,
			Context context,
			SlideView.OnSlideListener slideListener,
			View.OnClickListener deleteListener) {
		this.datas = datas;
		this.context = context;
		this.slideListener = slideListener;
		this.deleteListener = deleteListener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row is always a SlideView, because getView returns only SlideViews.
		SlideView slideView = (SlideView) convertView;
		ViewHolder holder;
		if (slideView == null) {
			holder = new ViewHolder();
			View view = inflater.inflate(R.layout.violate_message_item_layout,
					null);
			holder.message_title = (TextView) view
					.findViewById(R.id.message_title);
			holder.message_time = (TextView) view
					.findViewById(R.id.message_time);
			holder.message_content = (TextView) view
					.findViewById(R.id.message_content);

			// The inflated layout becomes the SlideView's content, and the delete area with id
			// holder is found inside the SlideView.
			slideView = new SlideView(context);
			slideView.setContentView(view);
			holder.deleteHolder = (ViewGroup) slideView
					.findViewById(R.id.holder);
			slideView.setOnSlideListener(new SlideView.OnSlideListener() {

				@Override
				public void onSlide(View view, int status) {
					slideListener.onSlide(view, status);
				}
			});
			slideView.setTag(holder);
		} else {
			holder = (ViewHolder) slideView.getTag();
		}

		// The bean keeps a reference to its current SlideView. shrink closes the row, so a
		// recycled view that was left open does not appear open for another message.
		datas.get(position).setSlideView(slideView);
		datas.get(position).getSlideView().shrink();

		holder.message_title.setText(datas.get(position).getTitle());
		holder.message_time.setText(datas.get(position).getCreateDate());
		holder.message_content.setText(datas.get(position).getMsgContent());

		// The listener is replaced on every bind so that it captures this bind's position. The tag
		// is set just before delegating, for example "57,3" for message ID 57 in row 3.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setTag(datas.get(position).getMsgID() + "," + position);
				deleteListener.onClick(v);
			}
		});

		return slideView;
	}

	/**
	 * Nested holder for message rows. Inside this adapter it shadows the package-level ViewHolder.
	 */
	class ViewHolder {

		TextView message_title;

		TextView message_time;

		TextView message_content;

		ViewGroup deleteHolder;
	}

}
