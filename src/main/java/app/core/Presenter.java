package app.core;

/**
 * Receives the frames a ControllerBase drives.
 */
public interface Presenter {
    boolean isFinished();

    void tick(double interval);

    void onFrame(long deltaMillis);
}
