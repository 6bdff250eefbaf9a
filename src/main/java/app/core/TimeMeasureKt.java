/*
 * Static helpers that run a block and measure how long it took. Each one takes a TimeMark from a
 * time source, invokes the block, then reads the mark's elapsed value. The two measureTime forms
 * return only that double, and the TimedValue forms also keep the block's result. Variants without
 * a receiver use MonoTimeSource.INSTANCE, while the From variants use the receiver's markNow.
 */
package app.core;

import kotlin.SinceKotlin;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.time.ExperimentalTime;
import org.jetbrains.annotations.NotNull;

/**
 * 1) 执行一些操作或代码块花费的时间，
 * 2) 已经花费的时间。
 **/

public final class TimeMeasureKt {
    @SinceKotlin(version = "1.3")
    @ExperimentalTime
    public static final double measureTime(@NotNull Function0<Unit> block) {
        // The mark is taken right after the null check and just before the block runs, so the span
        // covers the block itself.
        Intrinsics.checkNotNullParameter(block, "block");
        TimeMark mark = MonoTimeSource.INSTANCE.markNow();
        block.invoke();
        // If the block throws, the exception propagates and no time is returned.
        return mark.elapsedNow();
    }

    @SinceKotlin(version = "1.3")
    @ExperimentalTime
    public static final double measureTimeFrom(@NotNull TimeSourceApi $receiver, @NotNull Function0<Unit> block) {
        // Same as measureTime, but the mark comes from the given receiver instead of MonoTimeSource.INSTANCE.
        Intrinsics.checkNotNullParameter($receiver, "$this$measureTime");
        Intrinsics.checkNotNullParameter(block, "block");
        TimeMark mark = $receiver.markNow();
        block.invoke();
        return mark.elapsedNow();
    }

    @NotNull
    @SinceKotlin(version = "1.3")
    @ExperimentalTime
    public static final <T> TimedValue<T> measureTimedValue(@NotNull Function0<? extends T> block) {
        Intrinsics.checkNotNullParameter(block, "block");
        TimeMark mark = MonoTimeSource.INSTANCE.markNow();
        // The result is captured first, so elapsedNow is read as soon as the block returns.
        T value = block.invoke();
        return new TimedValue<>(value, mark.elapsedNow(), null);
    }

    @NotNull
    @SinceKotlin(version = "1.3")
    @ExperimentalTime
    public static final <T> TimedValue<T> measureTimedValueFrom(@NotNull TimeSourceApi $receiver, @NotNull Function0<? extends T> block) {
        Intrinsics.checkNotNullParameter($receiver, "$this$measureTimedValue");
        Intrinsics.checkNotNullParameter(block, "block");
        // The receiver's own markNow decides which clock the span is measured on.
        TimeMark mark = $receiver.markNow();
        T value = block.invoke();
        return new TimedValue<>(value, mark.elapsedNow(), null);
    }
}
