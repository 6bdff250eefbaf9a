/*
 * Callback for a changed integer value, plus two mode constants and a marker annotation kept only
 * in source.
 */
package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IntListener {
    int MODE_NONE = 0;

    int MODE_ALL = 1;

    @Retention(RetentionPolicy.SOURCE)
    @interface SourceOnly {
    }

    void onValueChanged(int value);
}
