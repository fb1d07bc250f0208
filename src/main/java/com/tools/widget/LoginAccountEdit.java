/*
 * Compound login field that inflates custom_login_edit into itself: an account EditText, a left
 * icon, a clear icon and a pull-down icon. A clear icon is shown only while there is text, and is
 * hidden when focus leaves. showPullList attaches a popup list of saved users to the pull-down
 * icon, but only for two or more users, and picking a row copies that user's name into the field.
 * If the context is null, init builds nothing and the view fields stay null.
 */
package com.tools.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bravodex.huizusellv1.R;
import com.bravodex.huizusellv1.adapter.PopupWindowListAdapter;
import com.bravodex.huizusellv1.sqlite.bean.UserMSg;

import java.util.List;

public class LoginAccountEdit extends LinearLayout {
	EditText account_et;
	ImageView account_del_image;
	ImageView account_pull_image;
	ImageView left_image;
	Context context;
	ListView popupListView;
	LayoutInflater inflater;
	View contentView;
	PopupWindowListAdapter adapter;
	PopupWindowExt popupWindow;
	List<UserMSg> users;
	OnClickListener clickListener;

	public LoginAccountEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public LoginAccountEdit(Context context) {
		super(context);
		this.context = context;
		init();
	}

	/**
	 * The inflated layout has no parent, so it is added as this view's child at full width and
	 * content height.
	 */
	private void init() {
		if (context != null) {
			inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.custom_login_edit, null);
			left_image = (ImageView) view.findViewById(R.id.edit_left_image);
			account_et = (EditText) view.findViewById(R.id.account_et);
			account_et.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Gaining focus shows the clear icon only when text is already present.
					if (hasFocus) {
						setClearIconVisible(account_et.getText().length() > 0);
					} else {
						setClearIconVisible(false);
					}

				}
			});
			account_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Fires on every edit, including programmatic setText calls.
					setClearIconVisible(s.length() > 0);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			account_del_image = (ImageView) view
					.findViewById(R.id.account_del_image);

			account_del_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Setting empty text triggers the watcher, which hides the clear icon.
					account_et.setText("");
				}
			});
			account_pull_image = (ImageView) view
					.findViewById(R.id.account_pull_image);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			addView(view, params);

		}
	}

	public void setClearIconVisible(boolean isshow) {
		if (isshow) {
			account_del_image.setVisibility(View.VISIBLE);
		} else {
			account_del_image.setVisibility(View.GONE);
		}
	}

	protected void setPullIconVisible(boolean isshow) {
		if (isshow) {
			account_pull_image.setVisibility(View.VISIBLE);
		} else {
			account_pull_image.setVisibility(View.GONE);
		}
	}

	/**
	 * 获得输入框的内容
	 */
	public String getAccountText() {
		return account_et.getText().toString();
	}

	/**
	 * 设置输入框的内容
	 * 
	 * @param account
	 */
	public void setAccountText(String account) {
		account_et.setText(account);
	}

	/***
	 * 根据用户数组
	 * 
	 * @param users
	 */
	public void showPullList(final List<UserMSg> users) {

		// Handed to the adapter, which decides when it runs; it dismisses any open popup and hides
		// the pull-down icon once the list is empty.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (users.size() < 1) {
					setPullIconVisible(false);
				}
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}

			}
		};
		// With zero or one user, no popup is set up and the pull-down icon keeps its current
		// visibility and click handler.
		if (users != null && users.size() > 1) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.account_popup, null);
			popupListView = (ListView) contentView
					.findViewById(R.id.account_list);
			popupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row position indexes straight into the list, so the adapter rows must
					// follow the same order as users.
					String account = users.get(position).getEmpName();
					account_et.clearFocus();
					account_et.setText(account);
					// setText above triggers the watcher, which shows the clear icon, so it must
					// be hidden after the text is set.
					setClearIconVisible(false);
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			setPullIconVisible(true);
			adapter = new PopupWindowListAdapter(users, context, clickListener);
			popupListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			account_pull_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v != null) {
						setClearIconVisible(false);
						// A new popup is created on every tap, sized to this view's current width
						// and dropped 5 pixels below it; the field then refers only to the latest
						// popup.
						popupWindow = new PopupWindowExt(contentView,
								LoginAccountEdit.this.getWidth(),
								LayoutParams.WRAP_CONTENT);
						popupWindow.showAsDropDown(LoginAccountEdit.this, 0, 5);
					}
				}
			});

		}
	}

	/**
	 * 设置左边的Image
	 * 
	 * @param source
	 */
	public void setLeftImageResource(int source) {
		left_image.setImageResource(source);
	}

	/**
	 * 设置输入框为密码类型
	 */
	public void setInputType() {
		// Only masks the displayed characters; the EditText's input type itself is left unchanged.
		account_et.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
	}

	/**
	 * 设置输入框的提示
	 * 
	 * @param hint
	 */
	public void setHint(String hint) {
		account_et.setHint(hint);
	}

	/**
	 * 设置输入框字体大小
	 * 
	 * @param size
	 */
	public void setTextSize(float size) {
		account_et.setTextSize(size);
	}

}
