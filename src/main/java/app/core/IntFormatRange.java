/*
 * Supplies a wheel with the inclusive integer range from min to max, by default 0 to 9. Each value
 * is rendered through an optional String.format pattern or as plain decimal.
 */
package app.core;

/**
 * 字符串区间
 */

public class IntFormatRange implements WheelAdapter {

	public static final int DEFAULT_MIN = 0;
	public static final int DEFAULT_MAX = 9;

	public int min;
	public int max;
	public String format;

	public IntFormatRange() {
		this(DEFAULT_MIN, DEFAULT_MAX);
	}

	public IntFormatRange(int min, int max) {
		this(min, max, null);
	}

	public IntFormatRange(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getSize() {
		// Inclusive count: 0 to 9 gives 10 and 5 to 5 gives 1.
		return max - min + 1;
	}

	@Override
	public int getMaxLength() {
		// Digits of the larger magnitude plus one for a minus sign. For -15 to 9 this gives 2 + 1
		// = 3.
		int length = Integer.toString(Math.max(Math.abs(max), Math.abs(min))).length();
		if (min < 0) {
			length++;
		}
		return length;
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < getSize()) {
			int value = min + index;
			return format != null ? String.format(format, value) : Integer.toString(value);
		}
		// Indexes outside 0 to size - 1 yield null rather than an out-of-range value.
		return null;
	}
}
