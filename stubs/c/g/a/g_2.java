package c.g.a;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Stand-in for the rate-this-app library (obfuscated as c.g.a.g_2). It counts the app's launches and
 * the days since its first launch; once both reach the config's criteria it asks the user to rate
 * the app, until the user rates it or says no.
 */
public final class g_2 {
    private static final String PREFS = "rate_this_app";
    private static final String FIRST_LAUNCH = "first_launch_time";
    private static final String LAUNCHES = "launch_times";
    private static final String OPT_OUT = "opt_out";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    /** The config in force. */
    public static b_2 e;

    private g_2() {
    }

    /** onStart(context): counts this launch, and remembers the first. */
    public static void d(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1);
        if (!prefs.contains(FIRST_LAUNCH)) {
            editor.putLong(FIRST_LAUNCH, System.currentTimeMillis());
        }
        editor.apply();
    }

    /** showRateDialogIfNeeded(context): shows the dialog when both criteria are reached. */
    public static void e(final Context context) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        long days = (System.currentTimeMillis() - prefs.getLong(FIRST_LAUNCH, System.currentTimeMillis())) / DAY_MS;
        if (prefs.getBoolean(OPT_OUT, false) || days < e.a || prefs.getInt(LAUNCHES, 0) < e.b) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(e.d)
                .setMessage(e.e)
                .setPositiveButton(e.f, (dialog, which) -> {
                    prefs.edit().putBoolean(OPT_OUT, true).apply();
                    openStorePage(context);
                })
                .setNegativeButton(e.g, (dialog, which) -> prefs.edit().putBoolean(OPT_OUT, true).apply())
                .setNeutralButton(e.h, null)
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
    public static final class b_2 {
        final int a;
        final int b;
        public int d;
        public int e;
        public int f;
        public int g;
        public int h;

        /** Config(installDays, launchTimes). */
        public b_2(int a, int b) {
            this.a = a;
            this.b = b;
        }
    }
}
