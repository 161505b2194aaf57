package com.vellenia.wifivideo.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.appcompat.app.AlertDialog;

import com.vellenia.wifivideo.R;

public class BaseUtils {
    public interface OnPositiveClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * The value stored under key in the preferences file, "" when it is unset.
     */
    public static String getSharedPreferences(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void setSharedPreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * The privacy consent dialog: Agree stores "1" under privacy_policy_state/state and then calls
     * the listener; Disagree only closes the dialog.
     */
    public static void showDialog(Context context, OnPositiveClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_policy_title)
                .setMessage(R.string.privacy_policy_hint)
                .setPositiveButton(R.string.privacy_agree, (dialog, which) -> {
                    setSharedPreferences(context, "privacy_policy_state", "state", "1");
                    listener.onClick((Dialog) dialog);
                })
                .setNegativeButton(R.string.privacy_disagree, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A dialog with a title, a message and two buttons: positive calls the listener, negative
     * closes the dialog.
     */
    public static void showDialog(Context context, String title, String message, String positive,
                                  String negative, OnPositiveClickListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onClick((Dialog) dialog))
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The centre square of the bitmap, cut round.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()), true);
    }

    /**
     * The centre square of the given size of the bitmap, cut round when round is true.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int size, boolean round) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (round) {
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            // Only the pixels inside the circle drawn above keep the bitmap.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, paint);
        return output;
    }
}
