package app.core;

import app.core.bj0;
import app.core.cr0;
import app.core.dl0;
import app.core.dr0;
import app.core.gr0;
import app.core.kw0;
import app.core.na0;
import app.core.ob0;
import app.core.xq0;

/**
 * 1) 执行一些操作或代码块花费的时间，
 * 2) 已经花费的时间。
 **/

public final class TimeMeasureKt {
    @na0(version = "1.3")
    @xq0
    public static final double measureTime(@kw0 bj0<ob0> block) {
        // The mark is taken right before the block and read right after, so only the block's run
        // is timed. If the block throws, nothing is returned.
        dl0.q(block, "block");
        cr0 mark = dr0.b.c.a();
        block.invoke();
        return mark.a();
    }

    @na0(version = "1.3")
    @xq0
    public static final double measureTimeFrom(@kw0 dr0 $receiver, @kw0 bj0<ob0> block) {
        // Same as measureTime, but the mark comes from the given receiver instead of dr0.b.c.
        dl0.q($receiver, "$this$measureTime");
        dl0.q(block, "block");
        cr0 mark = $receiver.a();
        block.invoke();
        return mark.a();
    }

    @kw0
    @na0(version = "1.3")
    @xq0
    public static final <T> gr0<T> measureTimedValue(@kw0 bj0<? extends T> block) {
        dl0.q(block, "block");
        cr0 mark = dr0.b.c.a();
        // Returns the block's value together with the elapsed time.
        T value = block.invoke();
        return new gr0<>(value, mark.a(), null);
    }

    @kw0
    @na0(version = "1.3")
    @xq0
    public static final <T> gr0<T> measureTimedValueFrom(@kw0 dr0 $receiver, @kw0 bj0<? extends T> block) {
        dl0.q($receiver, "$this$measureTimedValue");
        dl0.q(block, "block");
        cr0 mark = $receiver.a();
        T value = block.invoke();
        return new gr0<>(value, mark.a(), null);
    }
}
