package app.core;

import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    @ApiMarker
    @SinceVersion(
            version = "1.1"
    )
    public static final void closeFinally(@Nullable2 Closeable closeable, @Nullable2 Throwable cause) throws IOException {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    ExceptionHelper.addSuppressed(cause, closeException);
                }
            }
        }

    }

    @InlineMarker
    public static final <T extends Closeable, R> R use(T closeable, OneArgFunction<? super T, ? extends R> block) throws IOException {
        Throwable closeFinallyCause = (Throwable) null;
        boolean blockRunning = false;

        Object result;
        try {
            blockRunning = true;
            result = block.invoke(closeable);
            blockRunning = false;
        } catch (Throwable e) {
            closeFinallyCause = e;
            throw e;
        } finally {
            // only reached with blockRunning set when the block threw
            if (blockRunning) {
                InlineMarkers.finallyStart(1);
                // Before 1.1, close errors on the failure path are dropped. From 1.1 on, they are
                // attached to the block's exception.
                if (!VersionChecks.isAtLeast(1, 1, 0)) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    closeFinally(closeable, closeFinallyCause);
                }

                InlineMarkers.finallyEnd(1);
            }
        }

        InlineMarkers.finallyStart(1);
        // Success path: a failure while closing here reaches the caller.
        if (!VersionChecks.isAtLeast(1, 1, 0)) {
            if (closeable != null) {
                closeable.close();
            }
        } else {
            closeFinally(closeable, (Throwable) (null));
        }

        InlineMarkers.finallyEnd(1);
        return (R) result;
    }
}
