/*
 * Closes a Closeable after work on it without letting a close failure hide an earlier failure. use
 * runs the block and then closes the resource, handing any exception from the block to
 * closeFinally, which attaches a close failure to that exception as suppressed instead of throwing
 * it.
 */
package app.core;

import kotlin.ExceptionsKt;
import kotlin.internal.InlineOnly;
import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.InlineMarker;
import kotlin.SinceKotlin;
import kotlin.jvm.functions.Function1;
import kotlin.PublishedApi;
import org.jetbrains.annotations.Nullable;
import java.io.Closeable;
import java.io.IOException;

public final class Closeables {
    @PublishedApi
    @SinceKotlin(
            version = "1.1"
    )
    public static final void closeFinally(@Nullable Closeable closeable, @Nullable Throwable cause) throws IOException {
        // A null resource is skipped, so both methods accept null.
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    // The original exception stays the one that is thrown, and the close failure
                    // rides along as suppressed.
                    ExceptionsKt.addSuppressed(cause, closeException);
                }
            }
        }

    }

    @InlineOnly
    public static final <T extends Closeable, R> R use(T closeable, Function1<? super T, ? extends R> block) throws IOException {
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
                InlineMarker.finallyStart(1);
                // Below API 1.1 a close failure after a block failure is swallowed; otherwise it
                // is added as suppressed.
                if (!PlatformImplementationsKt.apiVersionIsAtLeast(1, 1, 0)) {
                    if (closeable != null) {
                        try {
                            closeable.close();
                        } catch (Throwable ignored) {
                        }
                    }
                } else {
                    closeFinally(closeable, closeFinallyCause);
                }

                InlineMarker.finallyEnd(1);
            }
        }

        InlineMarker.finallyStart(1);
        if (!PlatformImplementationsKt.apiVersionIsAtLeast(1, 1, 0)) {
            if (closeable != null) {
                closeable.close();
            }
        } else {
            // On success there is no cause, so a close failure is thrown to the caller.
            closeFinally(closeable, (Throwable) (null));
        }

        InlineMarker.finallyEnd(1);
        return (R) result;
    }
}
