/*
 * Holds one animatable float: value is what is shown, and start plus delta describe a move in
 * progress. setTarget opens a move from the current value, interpolate places value along it, and
 * advance or setCurrentValue settles it with delta back at zero. An ease type with its derived
 * interpolator, a repeat count and a char array travel with the value.
 */
package app.core;

public class ArcValue {
    public static final int DEFAULT_REPEAT_COUNT = 2;
    public int easeType = ChartMath.COLOR_GRAY_LIGHT;
    public int easeInterpolator = ChartMath.COLOR_GRAY;
    public int repeatCount = DEFAULT_REPEAT_COUNT;

    public float value;
    public float start;
    public float delta;

    public char[] chars;

    public ArcValue() {
        setCurrentValue(0);
    }

    public ArcValue(float value) {
        setCurrentValue(value);
    }

    public ArcValue(float value, int easeType) {
        setCurrentValue(value);
        setEaseType(easeType);
    }

    /**
     * Copies only the current value, so the copy starts at rest even if o was mid-move; chars
     * refers to the same array as o.
     */
    public ArcValue(ArcValue o){
        setCurrentValue(o.value);
        setEaseType(o.easeType);
        repeatCount = o.repeatCount;
        chars = o.chars;
    }
    public ArcValue(float value, int easeType, int repeatCount) {
        setCurrentValue(value);
        setEaseType(easeType);
        setRepeatCount(repeatCount);
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public int getEaseType() {
        return easeType;
    }

    public int getEaseInterpolator() {
        return easeInterpolator;
    }

    public char[] getChars() {
        return chars;
    }

    public float getValue() {
        return value;
    }

    public ArcValue setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public ArcValue setEaseType(int easeType) {
        this.easeType = easeType;
        // Recomputed on every call, so the interpolator always follows the latest ease type set
        // here.
        this.easeInterpolator = ChartMath.darkenColor(easeType);
        return this;
    }

    public ArcValue setChars(char[] chars){
        this.chars = chars;
        return this;
    }

    public ArcValue setTarget(float targetValue) {
        // Rebases start on the displayed value first: value 10, setTarget(30) gives delta 20;
        // interpolate(0.5) shows 20; a new setTarget(50) then starts from 20 with delta 30.
        setCurrentValue(this.value);
        delta = targetValue - start;
        return this;
    }

    public ArcValue setCurrentValue(float currentValue) {
        this.value = currentValue;
        this.start = currentValue;
        delta = 0f;
        return this;
    }

    public void advance() {
        setCurrentValue(start + delta);
    }

    public void interpolate(float factor) {
        this.value = start + delta * factor;
    }

    @Override
    public String toString() {
        return "ArcValue [value=" + value + "]";
    }
}
