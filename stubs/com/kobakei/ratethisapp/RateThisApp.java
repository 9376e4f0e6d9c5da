package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate-this-app library (RateThisApp). It counts the app's launches and
 * the days since its first launch; once both reach the config's criteria it asks the user to rate
 * the app, until the user rates it or says no.
 */
public final class RateThisApp {
    private static final String PREFS = "rate_this_app";
    private static final String FIRST_LAUNCH = "first_launch_time";
    private static final String LAUNCHES = "launch_times";
    private static final String OPT_OUT = "opt_out";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Config config;

    private RateThisApp() {
    }

    /** Counts this launch, and remembers the first. */
    public static void onCreate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1);
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** Puts the config in force. */
    public static void init(Config config) {
        RateThisApp.config = config;
    }

    /** Shows the dialog when both criteria are reached. */
    public static void showRateDialogIfNeeded(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis())) / DAY_MS;
        if (prefs.getBoolean(OPT_OUT, false) || days < config.installDays || prefs.getInt(LAUNCHES, 0) < config.launchTimes) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(config.titleId)
                .setMessage(config.messageId)
                .setPositiveButton(config.yesButtonId, (dialog, which) -> {
                    prefs.edit().putBoolean(OPT_OUT, true).apply();
                    openStorePage(context);
                })
                .setNegativeButton(config.noButtonId, (dialog, which) -> prefs.edit().putBoolean(OPT_OUT, true).apply())
                .setNeutralButton(config.cancelButtonId, null)
                .show();
    }

    private static void openStorePage(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /** The config: the criteria, and the string ids of the dialog's title, message and buttons. */
    public static final class Config {
        private final int installDays;
        private final int launchTimes;
        private int titleId;
        private int messageId;
        private int yesButtonId;
        private int noButtonId;
        private int cancelButtonId;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int titleId) {
            this.titleId = titleId;
        }

        public void setMessage(int messageId) {
            this.messageId = messageId;
        }

        public void setYesButtonText(int yesButtonId) {
            this.yesButtonId = yesButtonId;
        }

        public void setNoButtonText(int noButtonId) {
            this.noButtonId = noButtonId;
        }

        public void setCancelButtonText(int cancelButtonId) {
            this.cancelButtonId = cancelButtonId;
        }
    }
}
