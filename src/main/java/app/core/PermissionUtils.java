/*
 * Helpers for runtime permission handling: finding annotated methods by reflection, listing
 * permissions not yet granted, resolving an Activity from a Fragment or Activity, and checking for
 * API 23 or later.
 */
package app.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    public static List<Method> getAnnotatedMethods(Class klass, Class<? extends Annotation> annotation) {
        List<Method> result = new ArrayList<>();
        // getDeclaredMethods covers this class's own methods, private ones included, but none
        // inherited from superclasses.
        Method[] methods = klass.getDeclaredMethods();
        int i = 0;

        for (int len = methods.length; i < len; ++i) {
            Method method = methods[i];
            if (method.isAnnotationPresent(annotation)) {
                result.add(method);
            }
        }

        return result;
    }

    /**
     * checkSelfPermission exists only from API 23, so call this only when isAtLeastMarshmallow is
     * true; passing no permissions gives an empty list.
     */
    @TargetApi(23)
    public static List<String> getUngrantedPermissions(Activity activity, String... permissions) {
        List<String> ungranted = new ArrayList<>();
        int i = 0;

        for (int len = permissions.length; i < len; ++i) {
            String perm = permissions[i];
            if (activity.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                ungranted.add(perm);
            }
        }

        return ungranted;
    }

    public static Activity getActivity2(Object source) {
        Activity activity = (Activity)null;
        // A Fragment yields its host activity, which is null when the fragment is not attached;
        // any other source gives null.
        if (source instanceof Fragment) {
            activity = ((Fragment)source).getActivity();
        } else if (source instanceof Activity) {
            activity = (Activity)source;
        }

        return activity;
    }

    public static boolean isAtLeastMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
