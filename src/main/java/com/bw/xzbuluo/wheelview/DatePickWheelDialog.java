package com.bw.xzbuluo.wheelview;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A dialog for a birthday on wheels: solar (新) or lunar (农) calendar, year, month (a lunar leap
 * month as "闰  N" after its month), day; getCurrentDate() gives the choice. The logic of the
 * wheels is DateWheels, which tools/Xzchaxun also uses on the wheels of its own page.
 */
public class DatePickWheelDialog extends WheelDialog {
	private final DateWheels mDateWheels;

	public DatePickWheelDialog(Context context) {
		super(context);
		mDateWheels = new DateWheels(addWheel(1), addWheel(1.5f), addWheel(1), addWheel(1));
		mDateWheels.setDate(Calendar.getInstance());
	}

	/**
	 * [0] "新历" or "农历", [1] year, [2] month number, [3] day, [4] "true" only when the lunar
	 * leap month is chosen.
	 */
	public String[] getCurrentDate() {
		return mDateWheels.getCurrentDate();
	}

	/**
	 * The four date wheels and their logic: the calendar wheel (新/农), year, month and day; the
	 * months and days follow the calendar and the year chosen.
	 */
	public static class DateWheels {
		private WheelView wv_year;
		private WheelView wv_month;
		private WheelView wv_day;

		private WheelView wv_isleep;// 阳历还是阴历
		private boolean isNew = true;
		private int START_YEAR = 1990, END_YEAR = 2100;
		private int leepMonth = 0;
		private Calendar calendar;

		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		private LunarCalendar lunarCalendar = new LunarCalendar();

		public DateWheels(WheelView isleep, WheelView year, WheelView month, WheelView day) {
			wv_isleep = isleep;
			wv_year = year;
			wv_month = month;
			wv_day = day;
			String[] leeps = { "新", "农" };
			wv_isleep.setAdapter(new ArrayWheelAdapter<String>(leeps));
			wv_isleep.setLabel("历");
			wv_isleep.setCyclic(false);

			// The year wheel covers the current year minus 50 up to the current year. Wheel index is
			// year - START_YEAR, so the current year sits at index 50.
			START_YEAR = getCurrentDate("yyyy") - 50;
			END_YEAR = getCurrentDate("yyyy");
			wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
			wv_year.setLabel("年");

			wv_month.setAdapter(new NumericWheelAdapter(1, 12));
			wv_month.setLabel("月");

			wv_day.setLabel("日");

			wv_year.addChangingListener(wheelListener_year);
			wv_month.addChangingListener(wheelListener_month);
			wv_isleep.addChangingListener(wheelListener_leep);
		}

		private int getCurrentDate(String format) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
			// This assumes the pattern yields only digits, as "yyyy" does; any other output makes
			// parseInt throw.
			return Integer.parseInt(simpleDateFormat.format(new Date()));
		}

		public void setDate(Calendar calendar) {
			this.calendar = calendar;
			if (calendar != null) {
				if (isNew) {
					int year, month, day;
					year = calendar.get(Calendar.YEAR);
					month = calendar.get(Calendar.MONTH);
					day = calendar.get(Calendar.DAY_OF_MONTH);
					// back from the lunar range to the solar one
					START_YEAR = getCurrentDate("yyyy") - 50;
					END_YEAR = getCurrentDate("yyyy");
					wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
					wv_year.setCurrentItem(year - START_YEAR);
					wv_month.setAdapter(new NumericWheelAdapter(1, 12));
					wv_month.setCurrentItem(month);
					// Calendar.MONTH is 0-based, so it needs +1 before matching the 1-based strings in
					// the month lists.
					if (list_big.contains(String.valueOf(month + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						// 闰年
						if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
					wv_day.setCurrentItem(day - 1);
				} else {
					int[] oldluncher = lunarCalendar.solarToLunar(
							calendar.get(Calendar.YEAR),
							calendar.get(Calendar.MONTH) + 1,
							calendar.get(Calendar.DAY_OF_MONTH));
					int year, month, day;
					// A nonzero oldluncher[3] marks the leap month. Its wheel index then equals
					// oldluncher[1], which is the "闰" slot that getmonthArray places right after the
					// regular month.
					if (oldluncher[3] == 0) {
						year = oldluncher[0];
						month = oldluncher[1];
						day = oldluncher[2];
					} else {
						year = oldluncher[0];
						month = oldluncher[1];
						day = oldluncher[2];
					}

					// The range is recentred on the lunar year so that year also sits at index 50.
					// Every later index-to-year conversion uses this new base, and the year wheel
					// shows the new range.
					START_YEAR = year - 50;
					END_YEAR = year;
					wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
					wv_year.setCurrentItem(year - START_YEAR);
					leepMonth = lunarCalendar.leapMonth(year);
					wv_month.setCurrentItem(oldluncher[3] != 0 || (leepMonth != 0 && month > leepMonth) ? month : month - 1);
					wv_day.setCurrentItem(day - 1);

					String[] yue = getmonthArray(year);
					String[] ri = getdayArray(year, month, oldluncher[3] != 0 ? leepMonth : 0);

					wv_month.setAdapter(new ArrayWheelAdapter<String>(yue));
					wv_day.setAdapter(new ArrayWheelAdapter<String>(ri));
				}
			}
		}

		private String[] getmonthArray(int year) {
			// A year with a leap month gets 13 entries, and the leap entry follows the month it
			// repeats. With leapMonth 4 the list is 1,2,3,4,"闰  4",5,…,12.
			String[] yue = new String[lunarCalendar.leapMonth(year) == 0 ? 12 : 13];
			for (int i = 1; i <= yue.length; i++) {
				if (yue.length == 12) { // 不是闰年
					yue[i - 1] = String.valueOf(i);
				} else { // 是闰年
					if (i <= lunarCalendar.leapMonth(year)) { // 左边
						yue[i - 1] = String.valueOf(i);
					} else if (i == lunarCalendar.leapMonth(year) + 1) { // 闰月
						yue[i - 1] = "闰  " + String.valueOf(i - 1);
					} else {
						yue[i - 1] = String.valueOf(i - 1);
					}
				}
			}
			return yue;
		}

		private String[] getdayArray(int year, int month, int leeepMonth) {
			boolean isleep;
			if (leeepMonth == month)
				isleep = true;
			else
				isleep = false;
			// The day count depends on the leap flag, since a leap month can differ in length from the
			// regular month of the same number.
			String[] ri = new String[lunarCalendar.daysInMonth(year, month, isleep)];
			for (int i = 0; i < ri.length; i++) {
				ri[i] = String.valueOf(i + 1);
			}
			return ri;
		}

		/** 阳历 ，阴历 选择 */
		private final OnWheelChangedListener wheelListener_leep = new OnWheelChangedListener() {

			// Index 0 means solar and index 1 means lunar, matching the order of the leeps array in the
			// DateWheels constructor.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				switch (newValue) {
				case 0:
					isNew = true;
					break;
				case 1:
					isNew = false;
					break;
				default:
					break;
				}
				// The wheels are redrawn from the stored calendar, so switching calendars resets the
				// selection to that date.
				setDate(calendar);
			}
		};
		/** 重置 month */
		private final OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + START_YEAR;
				if (isNew) {
					if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little
							.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						// 闰年
						if ((year_num % 4 == 0 && year_num % 100 != 0)
								|| (year_num % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					wv_month.setAdapter(new ArrayWheelAdapter<String>(
							getmonthArray(year_num)));
					// This converts a wheel position back to a lunar month number, because positions
					// after the leap slot run one ahead. With leapMonth 4, position 6 ("5") gives 5.
					// Position 5 ("闰  4") gives 4, and getdayArray then treats it as the leap month.
					int year_month = wv_month.getCurrentItem() + 1;
					leepMonth = lunarCalendar.leapMonth(year_num);
					boolean isLeapSlot = leepMonth != 0 && year_month == leepMonth + 1;
					if (year_month > leepMonth && leepMonth != 0) {
						year_month--;
					}

					wv_day.setAdapter(new ArrayWheelAdapter<String>(getdayArray(year_num, year_month,
							isLeapSlot ? leepMonth : 0)));
				}
			}
		};
		/** 重置 day */
		private final OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				if (isNew) {
					// 判断大小月及是否闰年,用来确定"日"的数据
					if (list_big.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						wv_day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
								.getCurrentItem() + START_YEAR) % 100 != 0)
								|| ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
							wv_day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							wv_day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					int year_num = wv_year.getCurrentItem() + START_YEAR;
					leepMonth = lunarCalendar.leapMonth(year_num);
					// This uses the same position-to-month conversion as the year listener. A
					// leepMonth of 0 means no leap slot, so no shift is applied.
					boolean isLeapSlot = leepMonth != 0 && month_num == leepMonth + 1;
					if (month_num > leepMonth && leepMonth != 0) {
						month_num--;
					}
					wv_day.setAdapter(new ArrayWheelAdapter<String>(getdayArray(
							year_num, month_num, isLeapSlot ? leepMonth : 0)));
				}
			}
		};

		public Calendar getSetCalendar() {
			Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, so the month wheel index is used directly without +1.
			c.set(wv_year.getCurrentItem() + START_YEAR, wv_month.getCurrentItem(),
					wv_day.getCurrentItem() + 1);
			return c;
		}

		/**
		 * Layout of the result: [0] calendar label, [1] year, [2] month number, [3] day, [4] "true"
		 * only when the lunar leap month is selected.
		 */
		public String[] getCurrentDate() {
			String[] currentDate = new String[5];
			currentDate[0] = wv_isleep.getCurrentItem() == 0 ? "新历" : "农历";
			currentDate[1] = String.valueOf(wv_year.getCurrentItem() + START_YEAR);
			currentDate[4] = "false";
			if (isNew) {
				currentDate[2] = String.valueOf(wv_month.getCurrentItem() + 1);
			} else {
				if (lunarCalendar.leapMonth(wv_year.getCurrentItem()
						+ START_YEAR) != 0) {
					// The leap slot's index equals leapMonth, so the month number is the raw index
					// with no +1.
					if (wv_month.getCurrentItem() + 1 == lunarCalendar
							.leapMonth(wv_year.getCurrentItem()
									+ START_YEAR) + 1) {
						currentDate[4] = "true";
						currentDate[2] = String.valueOf(wv_month.getCurrentItem());
					} else {
						if (wv_month.getCurrentItem() + 1 <= lunarCalendar
								.leapMonth(wv_year.getCurrentItem()
										+ START_YEAR)) {
							currentDate[2] = String.valueOf(wv_month.getCurrentItem() + 1);
						} else {
							currentDate[2] = String.valueOf(wv_month.getCurrentItem());
						}
					}
				} else {
					currentDate[2] = String.valueOf(wv_month.getCurrentItem() + 1);
				}
			}
			currentDate[3] = String.valueOf(wv_day.getCurrentItem() + 1);
			return currentDate;
		}
	}

	public static class Builder extends WheelDialog.Builder<DatePickWheelDialog> {
		public Builder(Context context) {
			super(new DatePickWheelDialog(context));
		}
	}
}
