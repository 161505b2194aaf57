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
 * Tells the user that the name of the current Wi-Fi can't be read (Android gives it only while
 * location is on); its button opens the location settings.
 */
public class ConnectWifiDialogMessage extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.hint_title)
                .setMessage(R.string.wifi_name_unreadable)
                .setPositiveButton(R.string.goto_location_settings,
                        (dialog, which) -> startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .create();
    }
}
