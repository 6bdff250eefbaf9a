package app.core;

/**
 * Tick positions computed by ChartMath.calculateTicks: the first count entries of ticks, and the
 * decimals to print them with.
 */
public class TickResult {
    public float[] ticks = new float[]{};
    public int count;
    public int decimals;
}
