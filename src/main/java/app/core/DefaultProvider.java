/*
 * ProviderBase bound to a controller; createDefault supplies one from FrameTimer.create().
 */
package app.core;

public class DefaultProvider extends ProviderBase {

    public DefaultProvider(ControllerBase controller) {
        super(controller);
    }

    public static DefaultProvider createDefault() {
        ControllerBase controller = FrameTimer.create();
        return new DefaultProvider(controller);
    }

}
