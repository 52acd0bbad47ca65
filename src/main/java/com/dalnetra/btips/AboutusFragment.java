/*
 * Builds the About alert dialog: the app name as its title, and a message formatted with the
 * installed package's versionName; the OK button only closes it.
 */
package com.dalnetra.btips;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * The About dialog: the app's name and version.
 */
public class AboutusFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Stays empty if the package lookup throws, so the message then shows no version rather
        // than failing.
        String version = "";
        try {
            version = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
