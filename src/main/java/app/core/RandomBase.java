package app.core;

import java.util.Random;

/**
 * A random source backed by a java.util.Random.
 */
public abstract class RandomBase {
    public abstract Random getImplementation();
}
