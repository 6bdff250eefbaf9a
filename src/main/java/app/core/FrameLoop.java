package app.core;

/**
 * Repeatedly ticks the presenter with the current interval until it finishes or the loop is stopped.
 */
public class FrameLoop extends ControllerBase {

    public static double DEFAULT_INTERVAL = 16.6667;
    public double interval = DEFAULT_INTERVAL;
    public boolean running;

    @Override
    public void onStart() {
        running = true;
        // Blocks the calling thread. It ends only when the presenter reports finished or onStop
        // clears running, for example from inside tick.
        while (!presenter.isFinished() && running) {
            presenter.tick(interval);
        }
    }

    @Override
    public void onStop() {
        running = false;
    }

    public double getInterval() {
        return interval;
    }

    public void setInterval(double interval) {
        this.interval = interval;
    }
}
