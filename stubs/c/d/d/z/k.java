package c.d.d.z;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Stand-in for Firebase Remote Config (FirebaseRemoteConfig, obfuscated as c.d.d.z.k). There is no
 * remote server here: the values in force are the defaults loaded from the app's XML resource.
 */
public class k {
    private static final k instance = new k();
    /** The executor that settings are applied on. */
    public final Executor c = Executors.newSingleThreadExecutor();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    /** getInstance(): the one instance. */
    public static k d() {
        return instance;
    }

    /** setConfigSettings(settings): the settings tune fetching, and there is no server to fetch from. */
    public Void i(p settings) {
        return null;
    }

    /** setDefaults(xmlResId): reads the defaultsMap of entry/key/value through the application. */
    public void l(int xmlResId) throws Exception {
        try (XmlResourceParser parser = ActivityThread.currentApplication().getResources().getXml(xmlResId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    values.put(key, parser.getText().trim());
                }
            }
        }
    }

    /** fetchAndActivate(): no server answers, so it completes at once, nothing new activated. */
    public Fetch b() {
        return new Fetch(Tasks.forResult(false));
    }

    /** getLong(key); 0 for a key with no value. */
    public long e(String key) {
        String value = values.get(key);
        return value == null ? 0 : Long.parseLong(value);
    }

    /** getBoolean(key); false for a key with no value. */
    public boolean c(String key) {
        return Boolean.parseBoolean(values.get(key));
    }

    /** The fetch task as the app calls it. */
    public static final class Fetch {
        private final Task<Boolean> task;

        Fetch(Task<Boolean> task) {
            this.task = task;
        }

        /** addOnCompleteListener(activity, listener): the listener runs once, on the main thread. */
        public Fetch b(Activity activity, OnCompleteListener<Boolean> listener) {
            task.addOnCompleteListener(activity, listener);
            return this;
        }
    }
}
