/*
 * Routes drawer menu taps to the activity: five item ids call the matching MainActivity action,
 * the history id runs clickHistory here, and any other id does nothing beyond closing the drawer.
 * clickHistory reads both tables through the activity's database on a background thread, builds
 * one list of display strings and posts an AlertDialog back to the UI thread. An exception in that
 * work is logged and shown through the activity instead.
 */
package translator.app.listeners;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.raltevo.englishtorussiantranslation.MainActivity;
import com.raltevo.englishtorussiantranslation.R;
import com.raltevo.englishtorussiantranslation.TranslationFavorites;
import com.raltevo.englishtorussiantranslation.TranslationHistory;
import com.raltevo.englishtorussiantranslation.TranslationHistoryDao;

import java.util.ArrayList;
import java.util.List;

/** The drawer menu: each item runs its job on the translator, then the drawer closes. */
public class NavigationMenuListener implements NavigationView.OnNavigationItemSelectedListener {
    private static final String LOG_TAG = "MYAPP227";
    private final MainActivity activity;

    public NavigationMenuListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Ids not matched below, such as the home item, fall through with no action but still
        // close the drawer.
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            activity.clickShareApp();
        } else if (id == R.id.nav_rateus) {
            activity.clickRateUs();
        } else if (id == R.id.nav_demo) {
            activity.clickDemo();
        } else if (id == R.id.nav_feedback) {
            activity.clickFeedback();
        } else if (id == R.id.nav_privacypolicy) {
            activity.clickPrivacyPolicy();
        } else if (id == R.id.nav_history) {
            clickHistory();
        }
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true reports the selection as handled.
        return true;
    }

    /** Lists the stored history, newest first, then the favourites; read off the main thread. */
    public void clickHistory() {
        Log.d(LOG_TAG, "START: clickHistory **********");
        activity.logEvent("History");
        // Room rejects queries on the main thread, so the reads run on AsyncTask's background
        // executor and this method returns before they finish.
        AsyncTask.execute(() -> {
            try {
                TranslationHistoryDao dao = activity.historyDatabase.translationHistoryDao();
                // The list is ordered as history rows, then the favourites heading string, then
                // favourite rows; the heading is added even when both tables are empty.
                List<String> entries = new ArrayList<>();
                for (TranslationHistory translation : dao.getHistory()) {
                    // Each entry is the source and the translation on two lines; trim drops the
                    // translation's trailing newline, so a stored "Оне\n" for "One" shows as
                    // "One\nОне".
                    entries.add(translation.sourceText + "\n" + translation.translatedText.trim());
                }
                entries.add(activity.getString(R.string.history_favorites));
                for (TranslationFavorites favorite : dao.getFavorites()) {
                    entries.add(favorite.sourceText + "\n" + favorite.translatedText.trim());
                }
                // Dialogs must be built on the UI thread; no item listener is set, so the items
                // are only displayed.
                activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                        .setTitle(R.string.menu_history)
                        .setItems(entries.toArray(new String[0]), null)
                        .show());
            } catch (final Exception ex) {
                // The catch covers both reads and the list building; showException touches views,
                // so it is posted to the UI thread.
                activity.logExceptionEvent("clickHistory_Ex", ex);
                activity.runOnUiThread(() -> activity.showException(ex));
            }
        });
        // This logs right after scheduling, so it comes before the dialog appears.
        Log.d(LOG_TAG, "FINISH: clickHistory **********");
    }
}
