/*
 * Start and complete callback whose two hooks do nothing, for callers that need no notification.
 */
package app.core;

public class NoOpCallback implements StartCompleteCallback {

	@Override
    public void onStart() {

    }

    @Override
    public void onComplete() {

    }

}
