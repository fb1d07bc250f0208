/*
 * Button that locks itself for a number of seconds, showing the time left, and then restores its
 * original label. setCountdown posts the first message, and each handled message shows the
 * remaining count, decrements it and posts the next message one second later. When the count
 * reaches zero, the button unlocks and the count is reset to the saved starting value. stop()
 * zeroes the count, so the next tick takes the unlock branch.
 */
package com.tools.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.Button;

import com.tools.net.NetworkState;

/***
 * 倒计时的Button
 * 
 */
public class CountDownButton extends Button {

	private int time = 0;
	private int saveTime = 0;
	private static final int msg_count_down = 0x01;
	/**
	 * Label captured at construction and put back when the countdown ends.
	 */
	String text = null;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == msg_count_down) {
				// Example: setCountdown(3) shows 3, then 2, then 1, and unlocks on the fourth
				// message, about three seconds after the start.
				if (time > 0) {
					CountDownButton.this.setClickable(false);
					CountDownButton.this.setPressed(true);
					CountDownButton.this.setText(time + "秒后可点击");
					CountDownButton.this.invalidate();
					time--;
					handler.sendEmptyMessageDelayed(msg_count_down, 1000); // 延时1秒再发消息
				} else {
					// Resets the count to the last value given to setCountdown.
					time = saveTime;
					CountDownButton.this.setClickable(true);
					CountDownButton.this.setPressed(false);
					CountDownButton.this.setText(text);
					CountDownButton.this.invalidate();
				}
			}

		}
	};

	public CountDownButton(Context context, AttributeSet attrs) {
		super(context, attrs); // 确保Button的正常构建
		text = this.getText().toString();
	}

	/**
	 * 设置倒计时总时间
	 * 
	 * @param seconds
	 */
	public void setCountdown(int seconds) {
		if (seconds > 0) {
			this.time = seconds;
			saveTime = this.time;
			handler.sendEmptyMessage(msg_count_down);
			NetworkState ns = new NetworkState(this.getContext());
			boolean isconnected = ns.isConnected();
			// The first tick is only queued, so when this runs on the handler's thread, stop()
			// takes effect before that tick is handled and the button unlocks immediately.
			if (!isconnected) {
				stop();
			}
		}
	}

	/**
	 * 停止倒计时
	 */
	public void stop() {
		time = 0;
	}
}
