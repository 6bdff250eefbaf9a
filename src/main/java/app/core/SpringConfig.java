package app.core;

/**
 * Tension and friction of a spring.
 */
public class SpringConfig {
    /**
     * Origami tension 40 and friction 7, converted.
     */
    public static SpringConfig defaultConfig = new SpringConfig((40 - 30.0) * 3.62 + 194.0, (7 - 8.0) * 3.0 + 25.0);

    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
