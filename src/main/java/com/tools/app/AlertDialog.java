/*
 * Custom dialog built from a Builder whose fields are read in onCreate to fill a fixed layout.
 * Each section appears only when its data is set. The title panel needs a title and the message
 * panel needs a message. The custom panel holds either a supplied view or a single-choice list,
 * and each button needs its text. The dialog keeps the builder itself, so builder changes made
 * before the dialog is first shown still take effect.
 */
package com.tools.app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravodex.huizusellv1.R;

/**
 * 对话框: 标题、内容、确定/取消按钮、自定义视图、单选列表
 */
public class AlertDialog extends Dialog {
	private Builder builder = null;

	protected AlertDialog(Context context, Builder builder) {
		super(context);
		this.builder = builder;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tools_huz_alert_dialog);

		if (builder.title != null) {
			((TextView) findViewById(R.id.alertTitle)).setText(builder.title);
		} else {
			findViewById(R.id.topPanel).setVisibility(View.GONE);
		}

		if (builder.message != null) {
			((TextView) findViewById(R.id.message)).setText(builder.message);
		} else {
			findViewById(R.id.contentPanel).setVisibility(View.GONE);
		}

		FrameLayout custom = (FrameLayout) findViewById(R.id.custom);
		// A custom view takes priority: when both a view and items are set, the items are ignored.
		if (builder.view != null) {
			custom.addView(builder.view);
		} else if (builder.items != null) {
			ListView listView = new ListView(getContext());
			listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
					android.R.layout.simple_list_item_single_choice, builder.items));
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			listView.setItemChecked(builder.checkedItem, true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A row click passes its position to the listener and leaves the dialog open,
					// so closing it is up to the listener.
					builder.itemsListener.onClick(AlertDialog.this, position);
				}
			});
			custom.addView(listView);
		} else {
			findViewById(R.id.customPanel).setVisibility(View.GONE);
		}

		setButton((Button) findViewById(R.id.button1), builder.positiveText, builder.positiveListener,
				DialogInterface.BUTTON_POSITIVE);
		setButton((Button) findViewById(R.id.button2), builder.negativeText, builder.negativeListener,
				DialogInterface.BUTTON_NEGATIVE);
		// The whole bar is hidden when neither button has text. setButton has already hidden each
		// empty button on its own.
		if (builder.positiveText == null && builder.negativeText == null) {
			findViewById(R.id.buttonPanel).setVisibility(View.GONE);
		}
	}

	private void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener,
			final int which) {
		if (text == null) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the button then only closes the dialog. dismiss
				// always runs after the listener.
				if (listener != null) {
					listener.onClick(AlertDialog.this, which);
				}
				dismiss();
			}
		});
	}

	/**
	 * Collects the dialog settings. Every setter returns the builder for chaining, and create()
	 * only constructs the dialog, so nothing is read until the dialog is shown.
	 */
	public static class Builder {
		private Context context = null;
		private CharSequence title = null;
		private CharSequence message = null;
		private View view = null;
		private CharSequence positiveText = null;
		private DialogInterface.OnClickListener positiveListener = null;
		private CharSequence negativeText = null;
		private DialogInterface.OnClickListener negativeListener = null;
		private CharSequence[] items = null;
		private int checkedItem = -1;
		private DialogInterface.OnClickListener itemsListener = null;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(CharSequence title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public Builder setView(View view) {
			this.view = view;
			return this;
		}

		public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem,
				DialogInterface.OnClickListener listener) {
			this.items = items;
			this.checkedItem = checkedItem;
			this.itemsListener = listener;
			return this;
		}

		/**
		 * This does not show the dialog; call show() on the result.
		 */
		public AlertDialog create() {
			return new AlertDialog(context, this);
		}
	}
}
