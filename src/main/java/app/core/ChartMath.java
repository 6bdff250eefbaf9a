package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Static chart math functions.
 *
 */
public abstract class ChartMath {

    /**
     * Zoom in then zoom out does not restore the scale, since 1.1 × 0.9 = 0.99.
     */
    public static final float ZOOM_IN_FACTOR = 1.1F;
    public static final float ZOOM_OUT_FACTOR = .9f;

    // Scale factors for the fractional digits in formatNumber
    public static final int[] POWERS_OF_TEN = new int[] { 1, 10, 100, 1000, 10000, 100000, 1000000 };

    /**
     * Checks to see if 2 floats match to within a specified epsilon and tolerance. A float matches
     * if they're within <tt>epsilon</tt> of each other, or relatively within <tt>tolerance</tt> of
     * each other.
     *
     * @param epsilon
     *            Absolute tolerance to be considered equal.
     * @param tolerance
     *            Relative tolerance to be considered equal.
     * @return True if the two values are considered equal.
     */
    public static boolean isApproxEqual(float a, float b, float epsilon, float tolerance) {
        // Example: a=1000, b=1001, epsilon 0.1, tolerance 0.01 gives diff 1, which is above
        // epsilon but within 1001 × 0.01 = 10.01, so true.
        final float aDiff = Math.abs(a - b);
        if (aDiff <= epsilon) {
            return true;
        }
        // The relative bound scales with the larger magnitude, so the result does not depend on
        // argument order.
        if (aDiff <= (Math.max(Math.abs(a), Math.abs(b)) * tolerance)) {
            return true;
        }
        return false;
    }

    /**
     * Rounds <tt>val</tt> to have only one non-zero digit and corresponding
     * number of 0's, e.g. 0.0154 goes to 0.02, 43553 goes to 40000. Returned
     * value may slightly differ due to floating point arithmetic.
     */
    public static float roundToSignificant(double val) {
        // mag is the power of ten just above |val|. For 43553, log10 is 4.64, so mag is 5 and
        // factor is 10^-4. Rounding 4.3553 gives 4, so the result is 40000. For 0.0154, mag is -1
        // and factor is 100, so 1.54 rounds to 2, giving 0.02.
        final float mag = (float) Math.ceil((float) Math.log10(val < 0 ? -val : val));
        final float factor = (float) Math.pow(10, 1 - (int) mag);
        return Math.round(val * factor) / factor;
    }

    /**
     * Computes an array of tick locations from start to end.
     *
     * @param lowerBound   Lower bound of the tick range.
     * @param upperBound   Upper bound of the tick range.
     * @param numColumns   The number of intervals to split the range into.
     * @param tickResult   Result object.
     */
    public static void calculateTicks(float lowerBound, float upperBound, int numColumns, TickResult tickResult) {
        // tickResult.ticks must be non-null, because its length is read further down.
        double range = upperBound - lowerBound;
        // Check if end is really greater than start
        if (numColumns == 0 || range <= 0) {
            tickResult.ticks = new float[]{};
            tickResult.count = 0;
            return;
        }

        // Example: 0..100 with 3 columns. 33.3 rounds to 30, the leading digit is 3, and the ticks
        // are 0, 30, 60, 90, so count is 4 and decimals is 0.
        double rawTick = ChartMath.roundToSignificant(range / numColumns);
        // now calculate the highest decimal power smaller than rawTick
        final double magPow = Math.pow(10, (int) Math.log10(rawTick));
        // and truncate the input value to that decimal place
        final int magMsd = (int) (rawTick / magPow);
        // A leading digit of 6 to 9 is widened to the next power of ten. For example, a tick of 70
        // becomes 100.
        if (magMsd > 5) {
            rawTick = Math.floor(10 * magPow);
        }
        double firstTick = Math.ceil(lowerBound / rawTick) * rawTick;
        // Stepping lastTick up by one ULP keeps the final tick when the repeated additions in the
        // loop land just above it.
        double lastTick = nextDouble(Math.floor(upperBound / rawTick) * rawTick);

        // Count first, then size the array. The array is reused when it is large enough, and
        // entries past count are left untouched.
        double z = firstTick;
        int i = 0;
        while (z <= lastTick) {
            z += rawTick;
            ++i;
        }
        tickResult.count = i;

        if (tickResult.ticks.length < i) {
            tickResult.ticks = new float[i];
        }

        i = 0;
        double z2 = firstTick;
        while (i < tickResult.count) {
            tickResult.ticks[i] = (float) z2;
            z2 += rawTick;
            ++i;
        }
        // Now figure out number of decimal places to print
        if (rawTick < 1) {
            // Example: a tick of 0.02 gives -log10 = 1.7, which rounds up to 2 decimals.
            tickResult.decimals = (int) Math.ceil(-Math.log10(rawTick));
        } else {
            tickResult.decimals = 0;
        }
    }

    /**
     * Divides <tt>val</tt> by <tt>divider</tt>, rounding up.
     */
    public static int ceilDivide(float divider, int val) {
        // Example: divider 2, val 7 gives ceil(3.5) = 4.
        return (int) Math.ceil(val / divider);
    }
    public static int ceilDivideInt(float divider, int val) {
        return (int) Math.ceil(val / divider);
    }

    /**
     * Scales <tt>val</tt> with rounding; a zero <tt>val</tt> gives 1.
     */
    public static int scaleRoundMin1(float scale, int val) {
        if (val == 0) {
            return 1;
        }
        // Adding 0.5 and then truncating rounds halves up when the product is non-negative. For
        // example, scale 1.5 with val 3 gives 5.
        return (int) (val * scale + 0.5f);
    }

    public static int scaleRound(float scale, int val) {
        return (int) (val * scale + 0.5f);
    }

    /**
     * Slightly darkens a color by approx 10%.
     *
     * @param color
     *        Color to darken
     * @return Color slightly darker
     */
    public static int darkenColor(int color) {
        // Saturation rises by 10% and is capped at 1. Value (brightness) drops by 10%.
        float[] arr = new float[3];
        int alpha = Color.alpha(color);
        Color.colorToHSV(color, arr);

        arr[1] = Math.min(arr[1] * 1.1f, 1.0f);
        arr[2] = arr[2] * 0.9f;

        color = Color.HSVToColor(arr);
        // HSVToColor returns an opaque color, so the original alpha is put back.
        color = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));

        return color;
    }
    public static final int COLOR_GRAY_LIGHT = Color.parseColor("#DFDFDF");
    public static final int COLOR_GRAY = Color.parseColor("#DDDDDD");
    public static final int COLOR_GRAY_MEDIUM = Color.parseColor("#d4d4d4");
    public static final int COLOR_ORANGE_DARK = Color.parseColor("#db7817");
    public static final int COLOR_YELLOW = Color.parseColor("#ffcc75");
    public static final int COLOR_CYAN = Color.parseColor("#52dfec");
    public static final int COLOR_GREEN = Color.parseColor("#81e69f");
    public static final int COLOR_ORANGE = Color.parseColor("#fdae26");

    public static final int[] PALETTE = {COLOR_GRAY_MEDIUM, COLOR_ORANGE_DARK, COLOR_YELLOW, COLOR_CYAN, COLOR_GREEN};


    /**
     * Return a random color.
     *
     * @return A random color.
     */
    public static final int randomColor() {
        return PALETTE[(int)Math.round(Math.random() * (PALETTE.length - 1))];
    }
    public static final int getColor(int i) {
        // i must be in 0..PALETTE.length-1, otherwise the array access throws.
        return PALETTE[i];
    }
    /**
     * Formats a number into the text buffer. The number is printed from
     * <code>bufLen - 1</code> towards the beginning of the buffer.
     *
     * @param buf
     *            Destination buffer.
     * @param num
     *            Number to format
     * @param bufLen
     *            Index after the last character to write.
     * @param numFrac
     *            How many fractional digits to show. If it is not less than the
     *            length of the <code>POWERS_OF_TEN</code> array, only a dot is written.
     * @param spaceFill
     *            Character written as the decimal separator.
     * @return Number of printable characters in buf
     */
    public static int formatNumber(char[] buf, float num, final int bufLen, int numFrac, char spaceFill) {
        // Example: num -3.14159, numFrac 2, spaceFill '.' gives "-3.14" written backwards from
        // bufLen-1, and the return value is 5. The caller must leave that many slots before
        // bufLen.
        float absNum = num;
        boolean isNeg = false;
        char ch, zero = '0';
        int numlen = 0;

        // Only a dot is written if numFrac is out of range.
        if (numFrac >= POWERS_OF_TEN.length) {
            buf[bufLen - 1] = '.';
            return 1;
        }

        // Zero prints as a single '0' whatever numFrac is.
        if (absNum == 0) {
            buf[bufLen - 1] = zero;
            return 1;
        }
        if (num < 0) {
            isNeg = true;
            absNum = -absNum;
        }
        if (numFrac > POWERS_OF_TEN.length) {
            numFrac = POWERS_OF_TEN.length - 1;
        }
        long numScaled = Math.round(absNum * POWERS_OF_TEN[numFrac]);
        int idx = bufLen - 1;

        // The separator counts toward numlen, so no digit comes before it when the integer part is
        // zero. 0.05 with numFrac 2 prints as ".05". With numFrac 0, no separator is written.
        while (numScaled != 0 || numlen < numFrac + 1) {
            int curDigit;
            curDigit = (int) (numScaled % 10);
            numScaled /= 10;
            ch = (char) (curDigit + zero);
            buf[idx--] = ch;
            numlen++;
            if (numlen == numFrac) {
                buf[idx--] = spaceFill;
                numlen++;
            }
        }
        if (isNeg) {
            buf[idx--] = '-';
            numlen++;
        }
        return numlen;
    }

    public static int dpToPx(Context context, int dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return (int) (px + 0.5f);
    }

    /**
     * Returns the double adjacent to <tt>val</tt> in the direction of
     * negative infinity.
     *
     * @param val Value to decrement.
     * @return <tt>val</tt> decremented by 1 ULP.
     */
    public static double previousDouble(double val) {
        if (Double.isNaN(val) || val == Double.NEGATIVE_INFINITY) {
            return val;
        } else {
            if (val == 0.0) {
                // Zero steps to the negated smallest double value
                return -Double.MIN_VALUE;
            } else {
                // For a positive val, decrementing the raw bits moves one ULP toward zero. For a
                // negative val, incrementing them moves one ULP away from zero. Both go downward.
                return Double.longBitsToDouble(Double.doubleToRawLongBits(val)+(val > 0.0 ? -1 : 1));
            }
        }
    }

    /**
     * Returns the float adjacent to <tt>val</tt> in the direction of
     * negative infinity.
     *
     * @param val Value to decrement.
     * @return <tt>val</tt> decremented by 1 ULP.
     */
    public static float previousFloat(float val) {
        if (Float.isNaN(val) || val == Float.NEGATIVE_INFINITY) {
            return val;
        } else {
            if (val == 0.0) {
              return -Float.MIN_VALUE;
            } else {
              return Float.intBitsToFloat(Float.floatToRawIntBits(val)+(val > 0.0 ? -1 : 1));
            }
        }
    }

    /**
     * Returns the double adjacent to <tt>val</tt> in the direction of
     * positive infinity.
     *
     * @param val Value to increment.
     * @return <tt>val</tt> incremented by 1 ULP in the positive infinity direction.
     */
    public static double nextDouble(double val) {
        if (Double.isNaN(val) || val == Double.POSITIVE_INFINITY) {
            return val;
        } else {
            // Adding +0.0 turns -0.0 into +0.0, so zero steps up to the smallest positive value.
            val += +0.0;
            // For a negative val, decrementing the bits shrinks its magnitude, which moves it
            // upward.
            return Double.longBitsToDouble(Double.doubleToRawLongBits(val)+(val >= 0 ? 1 : -1));
        }
    }

    /**
     * Returns the float adjacent to <tt>val</tt> in the direction of
     * positive infinity.
     *
     * @param val Value to increment.
     * @return <tt>val</tt> incremented by 1 ULP in the positive infinity direction.
     */
    public static float nextFloat(float val) {
        if (Float.isNaN(val) || val == Float.POSITIVE_INFINITY) {
            return val;
        } else {
            val += +0.0;
            return Float.intBitsToFloat(Float.floatToRawIntBits(val)+(val >= 0 ? 1 : -1));
        }
    }
}
