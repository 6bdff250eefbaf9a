/*
 * Abstract base that holds a presenter and declares start and stop hooks for subclasses.
 */
package app.core;

public abstract class ControllerBase {
    public Presenter presenter;

    /**
     * 设置presenter
     */
    public void setPresenter(Presenter presenter) {
        this.presenter = presenter;
    }

    public abstract void onStart();

    public abstract void onStop();
}
