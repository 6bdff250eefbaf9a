/*
 * Drives a per-frame callback: create picks a Choreographer-based timer on API 16 and later, and a
 * Handler-based one on older versions. Both variants run the same cycle. onStart records the start
 * time and posts one callback. Each callback reports the milliseconds since the previous frame to
 * presenter.onFrame and then posts itself again. onStop clears the running flag and removes any
 * pending callback.
 */
package app.core;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Choreographer;

public abstract class FrameTimer {
   public static ControllerBase create() {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
         return ChoreographerFrameTimer.create();
      } else {
         return HandlerFrameTimer.create();
      }
   }

   public static class HandlerFrameTimer extends ControllerBase {
      public final Handler handler;
      public final Runnable runnable;
      public long lastFrameTime;
      public boolean running;

      public static ControllerBase create() {
         // new Handler() binds to the calling thread's Looper, so create has to run on a thread
         // that has one.
         return new HandlerFrameTimer(new Handler());
      }

      public HandlerFrameTimer(Handler handler) {
         this.handler = handler;
         this.runnable = new Runnable() {
            @Override public void run() {
               if (!running) return;
               // With no presenter the callback returns without reposting, which ends the loop
               // while running stays true. onStart then returns early until onStop has been
               // called.
               if (presenter == null) return;
               long currentTime = SystemClock.uptimeMillis();
               presenter.onFrame(currentTime - lastFrameTime);
               lastFrameTime = currentTime;
               // Reposts with no delay, so this variant fires as often as the message queue allows
               // rather than at the display rate.
               handler.post(this);
            }
         };
      }

      @Override public void onStart() {
         // A second onStart while the timer is running does nothing.
         if (running) return;
         running = true;
         lastFrameTime = SystemClock.uptimeMillis();
         // Removing before posting leaves exactly one callback queued.
         handler.removeCallbacks(runnable);
         handler.post(runnable);
      }

      @Override public void onStop() {
         running = false;
         handler.removeCallbacks(runnable);
      }
   }

   @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
   public static class ChoreographerFrameTimer extends ControllerBase {
      public static ChoreographerFrameTimer create() {
         return new ChoreographerFrameTimer(Choreographer.getInstance());
      }

      public final Choreographer choreographer;
      public final Choreographer.FrameCallback frameCallback;
      public long lastFrameTime;
      public boolean running;

      public ChoreographerFrameTimer(Choreographer choreographer) {
         this.choreographer = choreographer;

         frameCallback = new Choreographer.FrameCallback() {
            @Override public void doFrame(long frameTimeNanos) {
               if (!running) return;
               if (presenter == null) return;
               // frameTimeNanos is ignored; the delta comes from uptimeMillis, as in the Handler
               // variant, so both variants report milliseconds.
               long currentTime = SystemClock.uptimeMillis();
               presenter.onFrame(currentTime - lastFrameTime);
               lastFrameTime = currentTime;
               // A frame callback fires once, so each frame posts it again to receive the next
               // one.
               choreographer.postFrameCallback(frameCallback);
            }
         };
      }

      @Override public void onStart() {
         if (running) return;
         running = true;
         lastFrameTime = SystemClock.uptimeMillis();
         choreographer.removeFrameCallback(frameCallback);
         choreographer.postFrameCallback(frameCallback);
      }

      @Override public void onStop() {
         running = false;
         choreographer.removeFrameCallback(frameCallback);
      }
   }
}
