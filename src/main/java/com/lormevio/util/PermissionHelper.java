package com.lormevio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions for an activity or fragment that implements PermissionCallbacks: asks for
 * them (with a rationale first when the system advises one), hands the result back as granted
 * and denied lists, and leads to the app's settings page when a permission stays refused.
 */
public class PermissionHelper {

    public interface PermissionCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }

    private final Activity activity;
    private final Fragment fragment;
    private String rationale;
    private int requestCode;
    private String[] permissions;

    private PermissionHelper(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity, null);
    }

    public static PermissionHelper with(Fragment fragment) {
        return new PermissionHelper(fragment.getActivity(), fragment);
    }

    public PermissionHelper rationale(String rationale) {
        this.rationale = rationale;
        return this;
    }

    public PermissionHelper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionHelper permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> missing = new ArrayList<>();
        boolean showRationale = false;
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                missing.add(perm);
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
            }
        }
        if (missing.isEmpty()) {
            ((PermissionCallbacks) (fragment != null ? fragment : activity))
                    .onPermissionsGranted(requestCode, Arrays.asList(permissions));
        } else if (showRationale && rationale != null) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ask();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            ask();
        }
    }

    private void ask() {
        if (fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Passes a permission result on to the host's PermissionCallbacks.
     */
    public static void onRequestPermissionsResult(PermissionCallbacks host, int requestCode,
                                                  String[] permissions, int[] grantResults) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        if (!granted.isEmpty()) {
            host.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            host.onPermissionsDenied(requestCode, denied);
        }
    }

    public static void showSettingsDialog(Fragment fragment, String message, int positiveRes, int negativeRes,
                                          DialogInterface.OnClickListener negativeListener, List<String> perms) {
        showSettingsDialog(fragment.getActivity(), message, positiveRes, negativeRes, negativeListener, perms);
    }

    /**
     * Shows the message with a way to the app's settings page, when one of the denied
     * permissions can no longer be asked for ("don't ask again").
     */
    public static void showSettingsDialog(final Activity activity, String message, int positiveRes, int negativeRes,
                                          DialogInterface.OnClickListener negativeListener, List<String> perms) {
        boolean neverAskAgain = false;
        for (String perm : perms) {
            neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
        }
        if (!neverAskAgain) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .setNegativeButton(negativeRes, negativeListener)
                .show();
    }
}
