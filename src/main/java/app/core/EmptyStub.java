/*
 * Final subclass of ln0 that adds no members of its own.
 */
package app.core;

import app.core.ln0;

public final class EmptyStub extends ln0 {
}
