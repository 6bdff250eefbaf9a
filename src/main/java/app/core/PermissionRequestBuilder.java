package app.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permission request: collect the permissions, then request them and hear the result
 * through a PermissionResultListener. The system dialog is asked for by a headless fragment added
 * to the activity, which receives the result and removes itself.
 */
public class PermissionRequestBuilder {

    private static final String FRAGMENT_TAG = "permission_request_fragment";

    private static final int REQUEST_CODE = 1024;

    private final Activity activity;

    private final List<String> permissions = new ArrayList<String>();

    private PermissionRequestBuilder(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequestBuilder with(Activity activity) {
        return new PermissionRequestBuilder(activity);
    }

    public PermissionRequestBuilder permission(String permission) {
        if (!permissions.contains(permission)) {
            permissions.add(permission);
        }
        return this;
    }

    public PermissionRequestBuilder addPermission(String permission) {
        return permission(permission);
    }

    /**
     * Permissions that are all held already are reported as granted at once; otherwise the system
     * asks for the missing ones.
     */
    public void request(PermissionResultListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }

        if (missing.isEmpty()) {
            listener.onGranted(new ArrayList<String>(permissions), true);
            return;
        }

        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.toArray(new String[0]);
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Opens this app's page in the system settings, where denied permissions are granted by hand.
     */
    public static void openSettings(Activity activity, List<String> deniedPermissions) {
        startPermissionActivity(activity, deniedPermissions);
    }

    public static void startPermissionActivity(Activity activity, List<String> deniedPermissions) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * Asks for the permissions once it is created and hands the answer to the listener.
     */
    public static class RequestFragment extends Fragment {

        public String[] permissions;

        public PermissionResultListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null || listener == null) {
                // Re-created by the system without its request: nothing is waiting for it.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] requested, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            List<String> granted = new ArrayList<String>();
            List<String> denied = new ArrayList<String>();
            boolean permanentDenial = false;
            for (int i = 0; i < requested.length; i++) {
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(requested[i]);
                } else {
                    denied.add(requested[i]);
                    // Once "don't ask again" is chosen the system no longer offers a rationale.
                    if (!getActivity().shouldShowRequestPermissionRationale(requested[i])) {
                        permanentDenial = true;
                    }
                }
            }

            if (!granted.isEmpty()) {
                listener.onGranted(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                listener.onDenied(denied, permanentDenial);
            }

            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
