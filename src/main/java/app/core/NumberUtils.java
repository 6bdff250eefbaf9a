/*
 * Static helpers that clamp numbers into a range and map values linearly between ranges.
 */
package app.core;

public class NumberUtils {

    /**
     * clamp val into [a,b]
     */
    public static  double clamp(double val, double a, double b) {
        return Math.min(Math.max(val, a), b);
    }

    public static  int clamp(int num, int a, int b) {
        return Math.min(Math.max(num, a), b);
    }

    /**
     * 将 x 从 [inMin,inMax] 线性映射到 [outMin,outMax]
     */
    public static  double mapRange(double x, double inMin, double inMax, double outMin, double outMax) {
        // For example, x=5 mapped from [0,10] to [100,200] gives 0.5*100+100=150.
        return (x - inMin) / (inMax - inMin) * (outMax - outMin) + 1 * outMin;
    }

}
