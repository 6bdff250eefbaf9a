package app.core;

public interface StartCompleteCallback {
    void onStart();

    void onComplete();
}
