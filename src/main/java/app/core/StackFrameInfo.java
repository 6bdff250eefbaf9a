package app.core;

@SinceKotlin(
   version = "1.3"
)
public interface StackFrameInfo {
   /**
    * Both values may be null; a null caller frame ends the chain.
    */
   @Nullable2
   StackFrameInfo getCallerFrame();

   @Nullable2
   StackTraceElement getStackTraceElement();
}
