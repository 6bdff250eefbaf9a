/*
 * A frame in a chain, giving its caller frame and its trace element; either may be null.
 */
package app.core;

import kotlin.SinceKotlin;
import org.jetbrains.annotations.Nullable;

@SinceKotlin(
   version = "1.3"
)
public interface StackFrameInfo {
   @Nullable
   StackFrameInfo getCallerFrame();

   @Nullable
   StackTraceElement getStackTraceElement();
}
