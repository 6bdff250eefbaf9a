package app.core;

/**
 * A generator of random int values: next gives 32 random bits, nextInt the given number of upper
 * bits.
 */
public abstract class BaseRandom {
    public abstract int next();

    public abstract int nextInt(int bitCount);
}
