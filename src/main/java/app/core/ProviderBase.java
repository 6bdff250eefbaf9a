package app.core;

/**
 * Base of the providers; holds the controller that drives their frames.
 */
public class ProviderBase {
    public final ControllerBase controller;

    public ProviderBase(ControllerBase controller) {
        this.controller = controller;
    }
}
