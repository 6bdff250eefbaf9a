/*
 * Makes pseudo-random ints from a five-word xorshift state plus an additive counter. next shifts
 * the words along, mixes the oldest word into a new last word, and adds the counter, which grows
 * by a fixed step on each call. nextInt keeps only the high bits of that output.
 */
package app.core;

import kotlin.random.RandomKt;

public final class XorShiftRandom extends BaseRandom {

    public int x;

    public int y;

    public int z;

    public int w;

    public int v;

    public int addend;

    public XorShiftRandom(int x,int y,int z,int w,int v,int addend) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
        this.v = v;
        this.addend = addend;

        // The parameter x is reused to hold the OR of the five state words. The addend is left
        // out, so an all-zero state is rejected even when the addend is nonzero.
        x = x | y | z | w | v;
        if (!(x != 0)) {
            throw new IllegalArgumentException("Initial state must have at least one non-zero element.".toString());
        } else {
            // discard the first outputs to mix the initial state
            for(int i = 0; i < 64; ++i) {
                this.next();
            }

        }

    }

    public XorShiftRandom(int seed1, int seed2) {
        // Because v is ~seed1, x | v is all ones, so this constructor can never throw. For
        // example, seeds 0 and 0 give x=0, v=-1 and addend 0.
        this(seed1, seed2, 0, 0, ~seed1, seed1 << 10 ^ seed2 >>> 4);
    }

    @Override
    public int nextInt(int until) {
        // until is passed to takeUpperBits as a bit count, so the result is the top bits of
        // next().
        return RandomKt.takeUpperBits(this.next(), until);
    }

    @Override
    public int next() {
        // Only the old x and old v feed the new word. y, z and w just move down one slot.
        int t = this.x;
        t ^= t >>> 2;
        this.x = this.y;
        this.y = this.z;
        this.z = this.w;
        int v0 = this.v;
        this.w = v0;
        // Shifts and XORs stay within 32 bits, and the later additions wrap modulo 2^32 as Java
        // int arithmetic does.
        this.v = v0 = t ^ t << 1 ^ v0 ^ v0 << 4;
        this.addend += 362437;
        // The output is the new v plus the counter, not v alone, and that sum can also wrap.
        return v0 + this.addend;
    }

}
