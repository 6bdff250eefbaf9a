/*
 * Both methods always throw UnsupportedOperationException for local property references, so
 * neither ever returns normally.
 */
package app.core;

public final class LocalReferenceKt {

    public static final Void localReferenceUnsupported() {
        return throwLocalReferenceUnsupported();
    }

    public static final Void throwLocalReferenceUnsupported() {
        throw new UnsupportedOperationException("Not supported for local property reference.");
    }
}
