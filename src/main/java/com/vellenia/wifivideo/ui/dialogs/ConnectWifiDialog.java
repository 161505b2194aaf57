/*
 * Builds its AlertDialog in onCreateDialog; as a DialogFragment it is shown through a
 * FragmentManager, which calls onCreateDialog again when it recreates the dialog.
 */
package com.vellenia.wifivideo.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.vellenia.wifivideo.R;

/**
 * Asks the user to join the device's Wi-Fi; its button opens the Wi-Fi settings.
 */
public class ConnectWifiDialog extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // There is only a positive button, and pressing it starts the settings screen and closes
        // the dialog. requireContext throws if the fragment is not attached.
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.conn_wifi_title)
                .setMessage(R.string.conn_wifi_message)
                .setPositiveButton(R.string.goto_wifi_settings,
                        (dialog, which) -> startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS)))
                .create();
    }
}
