package com.raltevo.englishtorussiantranslation;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/** The app's store of translation history and favourites. */
@Database(entities = {TranslationHistory.class, TranslationFavorites.class}, version = 1, exportSchema = false)
public abstract class TranslationHistoryDatabase extends RoomDatabase {
    private static TranslationHistoryDatabase instance;
    private static Context instanceContext;

    public abstract TranslationHistoryDao translationHistoryDao();

    /** The one instance of the application (a host such as Robolectric may start a new one per run). */
    public static synchronized TranslationHistoryDatabase getInstance(Context context) {
        // Under the class lock, so concurrent callers never build two instances at once.
        Context appContext = context.getApplicationContext();
        // Compared by identity: a new application context gets a new database, so a fresh test
        // application never reuses one built for an earlier run.
        if (instance == null || instanceContext != appContext) {
            instance = Room.databaseBuilder(appContext, TranslationHistoryDatabase.class, "translation_history").build();
            instanceContext = appContext;
        }
        return instance;
    }
}
