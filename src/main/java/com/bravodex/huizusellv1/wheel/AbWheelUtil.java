/*
 * Wires wheel views into date, year-month and date-time pickers that write their choice into a
 * TextView. Each picker fills the wheels with two-digit string lists and writes the initial
 * selection into mText. OK closes the dialog through AbDialogUtil and rewrites mText; Cancel only
 * closes it. The texts are rebuilt from wheel indices rather than from the displayed strings.
 */
package com.bravodex.huizusellv1.wheel;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日期、年月、时间滚轮选择器：初始化时和点确定时把选中的值写进mText
 * （yyyy-MM-dd、yyyy-MM、yyyy-MM-dd HH:mm）.
 */
public class AbWheelUtil {

	private static final String TAG = AbWheelUtil.class.getSimpleName();

	/**
	 * 年月日选择器.
	 *
	 * @param startYear     年滚轮的第一年
	 * @param endYearOffset 年滚轮的年数
	 * @param initStart     为true时以当前日期为默认值
	 */
	public static void initWheelDatePicker(Context context, final TextView mText,
			final AbWheelView mWheelViewY, final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			final int startYear, int endYearOffset, boolean initStart) {
		// Year index k stands for startYear + k; with endYearOffset 20 the year wheel has 20
		// items, and a default year outside that range is clamped to the nearer end by
		// AbWheelView.
		initYMD(mWheelViewY, mWheelViewM, mWheelViewD, defaultYear, defaultMonth, defaultDay,
				startYear, endYearOffset, initStart);
		mText.setText(dateText(mWheelViewY, mWheelViewM, mWheelViewD, startYear));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				// The wheels are read again at click time, so the text shows what was scrolled to,
				// not the initial value.
				mText.setText(dateText(mWheelViewY, mWheelViewM, mWheelViewD, startYear));
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/**
	 * 年月选择器（日滚轮由调用者隐藏）.
	 */
	public static void initWheelYMPicker(Context context, final TextView mText,
			final AbWheelView mWheelViewY, final AbWheelView mWheelViewM, final AbWheelView mWheelViewD,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			final int startYear, int endYearOffset, boolean initStart) {
		// Builds the same three wheels as the date picker, so month changes still resize the day
		// wheel, but the text uses only year and month.
		initYMD(mWheelViewY, mWheelViewM, mWheelViewD, defaultYear, defaultMonth, defaultDay,
				startYear, endYearOffset, initStart);
		mText.setText(monthText(mWheelViewY, mWheelViewM, startYear));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				mText.setText(monthText(mWheelViewY, mWheelViewM, startYear));
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/**
	 * 时间选择器：月日（默认年的每一天）、时、分.
	 *
	 * @param initStart 为true时以当前时间为默认值
	 */
	public static void initWheelTimePicker(Context context, final TextView mText,
			final AbWheelView mWheelViewMD, final AbWheelView mWheelViewHH, final AbWheelView mWheelViewMM,
			Button okBtn, Button cancelBtn, int defaultYear, int defaultMonth, int defaultDay,
			int defaultHour, int defaultMinute, boolean initStart) {
		// Holds either now or the given defaults; defaultMonth is 1-based and shifted to
		// Calendar's 0-based month.
		final Calendar calendar = Calendar.getInstance();
		if (!initStart) {
			calendar.set(defaultYear, defaultMonth - 1, defaultDay, defaultHour, defaultMinute);
		}
		List<String> days = new ArrayList<String>();
		Calendar day = (Calendar) calendar.clone();
		// One entry per day of that calendar's year, 365 or 366 of them; entry i is day-of-year i
		// + 1, so in a non-leap year entry 59 reads 03月01日.
		int dayCount = day.getActualMaximum(Calendar.DAY_OF_YEAR);
		for (int i = 1; i <= dayCount; i++) {
			day.set(Calendar.DAY_OF_YEAR, i);
			days.add(String.format(Locale.CHINA, "%02d月%02d日", day.get(Calendar.MONTH) + 1,
					day.get(Calendar.DAY_OF_MONTH)));
		}
		mWheelViewMD.setAdapter(new AbStringWheelAdapter(days));
		mWheelViewMD.setCurrentItem(calendar.get(Calendar.DAY_OF_YEAR) - 1);
		// Hour and minute lists start at 00, so index equals value and the calendar field goes
		// straight into setCurrentItem; both wheels wrap around.
		mWheelViewHH.setAdapter(new AbStringWheelAdapter(numbers(0, 23)));
		mWheelViewHH.setCyclic(true);
		mWheelViewHH.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mWheelViewMM.setAdapter(new AbStringWheelAdapter(numbers(0, 59)));
		mWheelViewMM.setCyclic(true);
		mWheelViewMM.setCurrentItem(calendar.get(Calendar.MINUTE));
		// calendar is captured by the OK listener and only ever cloned, never changed, so every
		// click formats with the same year.
		mText.setText(timeText(calendar, mWheelViewMD, mWheelViewHH, mWheelViewMM));
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
				mText.setText(timeText(calendar, mWheelViewMD, mWheelViewHH, mWheelViewMM));
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(v.getContext());
			}
		});
	}

	/** 年、月、日滚轮；年或月变化时日滚轮换成该月的天数 */
	private static void initYMD(final AbWheelView mWheelViewY, final AbWheelView mWheelViewM,
			final AbWheelView mWheelViewD, int defaultYear, int defaultMonth, int defaultDay,
			final int startYear, int endYearOffset, boolean initStart) {
		// With initStart the passed defaults are ignored and today's date is used.
		if (initStart) {
			Calendar now = Calendar.getInstance();
			defaultYear = now.get(Calendar.YEAR);
			defaultMonth = now.get(Calendar.MONTH) + 1;
			defaultDay = now.get(Calendar.DAY_OF_MONTH);
		}
		mWheelViewY.setAdapter(new AbStringWheelAdapter(numbers(startYear, startYear + endYearOffset - 1)));
		mWheelViewY.setCurrentItem(defaultYear - startYear);
		mWheelViewM.setAdapter(new AbStringWheelAdapter(numbers(1, 12)));
		mWheelViewM.setCurrentItem(defaultMonth - 1);
		// The day wheel is built after year and month are set, so its length matches the default
		// month; a defaultDay past that length is clamped to the last day.
		mWheelViewD.setAdapter(new AbStringWheelAdapter(numbers(1,
				daysOfMonth(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem() + 1))));
		mWheelViewD.setCurrentItem(defaultDay - 1);
		// Runs on any change of year or month, drags included. The adapter is swapped only when
		// the day count differs, and setAdapter then clamps the day: day 31 becomes 30 on a switch
		// to a 30-day month.
		AbWheelView.AbOnWheelChangedListener listener = new AbWheelView.AbOnWheelChangedListener() {
			@Override
			public void onChanged(AbWheelView wheel, int oldValue, int newValue) {
				int days = daysOfMonth(startYear + mWheelViewY.getCurrentItem(), mWheelViewM.getCurrentItem() + 1);
				if (mWheelViewD.getAdapter().getItemsCount() != days) {
					mWheelViewD.setAdapter(new AbStringWheelAdapter(numbers(1, days)));
				}
			}
		};
		// Added after the initial setCurrentItem calls, so setup fires no change; each call adds
		// one more listener to the same wheels.
		mWheelViewY.addChangingListener(listener);
		mWheelViewM.addChangingListener(listener);
	}

	private static int daysOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time's fields so only year and month matter; getActualMaximum
		// then gives, for example, 29 for month 2 of a leap year.
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** from到to的两位数字 */
	private static List<String> numbers(int from, int to) {
		List<String> list = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			list.add(String.format(Locale.CHINA, "%02d", i));
		}
		return list;
	}

	private static String dateText(AbWheelView y, AbWheelView m, AbWheelView d, int startYear) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d", startYear + y.getCurrentItem(),
				m.getCurrentItem() + 1, d.getCurrentItem() + 1);
	}

	private static String monthText(AbWheelView y, AbWheelView m, int startYear) {
		return String.format(Locale.CHINA, "%04d-%02d", startYear + y.getCurrentItem(), m.getCurrentItem() + 1);
	}

	/**
	 * Works on a clone so the shared calendar keeps its date; the day of year comes from md, while
	 * the year stays the calendar's.
	 */
	private static String timeText(Calendar calendar, AbWheelView md, AbWheelView hh, AbWheelView mm) {
		Calendar day = (Calendar) calendar.clone();
		day.set(Calendar.DAY_OF_YEAR, md.getCurrentItem() + 1);
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", day.get(Calendar.YEAR),
				day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), hh.getCurrentItem(),
				mm.getCurrentItem());
	}
}
