package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.sequences.SequenceScope;

/**
 * Runs the builder block one step at a time: each yield stores a value and suspends the block
 * until the caller asks for the next element. States are SequenceBuilderKt.STATE_0..STATE_5
 * (not ready, many not ready, many ready, ready, done, failed).
 */
public final class SequenceBuilderIterator<T> extends SequenceScope<T> implements Iterator<T>, Continuation<Unit> {
    private int state = SequenceBuilderKt.STATE_0;
    private T nextValue;
    private Iterator<? extends T> nextIterator;
    private Continuation<? super Unit> nextStep;

    public SequenceBuilderIterator() {
    }

    public final void setNextStep(Continuation<? super Unit> nextStep) {
        this.nextStep = nextStep;
    }

    @Override
    public boolean hasNext() {
        while (true) {
            switch (this.state) {
                case SequenceBuilderKt.STATE_0:
                    break;
                case SequenceBuilderKt.STATE_1:
                    if (this.nextIterator.hasNext()) {
                        this.state = SequenceBuilderKt.STATE_2;
                        return true;
                    }
                    this.nextIterator = null;
                    break;
                case SequenceBuilderKt.STATE_4:
                    return false;
                case SequenceBuilderKt.STATE_2:
                case SequenceBuilderKt.STATE_3:
                    return true;
                default:
                    throw exceptionalState();
            }
            // The block runs until its next yield (or its end); a throw leaves the state failed.
            this.state = SequenceBuilderKt.STATE_5;
            Continuation<? super Unit> step = this.nextStep;
            this.nextStep = null;
            step.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public T next() {
        switch (this.state) {
            case SequenceBuilderKt.STATE_0:
            case SequenceBuilderKt.STATE_1:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return next();
            case SequenceBuilderKt.STATE_2:
                this.state = SequenceBuilderKt.STATE_1;
                return this.nextIterator.next();
            case SequenceBuilderKt.STATE_3:
                this.state = SequenceBuilderKt.STATE_0;
                T result = this.nextValue;
                this.nextValue = null;
                return result;
            default:
                throw exceptionalState();
        }
    }

    private RuntimeException exceptionalState() {
        switch (this.state) {
            case SequenceBuilderKt.STATE_4:
                return new NoSuchElementException();
            case SequenceBuilderKt.STATE_5:
                return new IllegalStateException("Iterator has failed.");
            default:
                return new IllegalStateException("Unexpected state of the iterator: " + this.state);
        }
    }

    @Override
    public Object yield(T value, Continuation<? super Unit> continuation) {
        this.nextValue = value;
        this.state = SequenceBuilderKt.STATE_3;
        this.nextStep = continuation;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public Object yieldAll(Iterator<? extends T> iterator, Continuation<? super Unit> continuation) {
        if (!iterator.hasNext()) {
            return Unit.INSTANCE;
        }
        this.nextIterator = iterator;
        this.state = SequenceBuilderKt.STATE_2;
        this.nextStep = continuation;
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }

    @Override
    public void resumeWith(Object result) {
        // The block has ended: rethrow its failure, otherwise the sequence is done.
        ResultKt.throwOnFailure(result);
        this.state = SequenceBuilderKt.STATE_4;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
