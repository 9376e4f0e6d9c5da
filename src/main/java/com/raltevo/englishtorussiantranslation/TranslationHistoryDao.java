package com.raltevo.englishtorussiantranslation;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TranslationHistoryDao {
    @Insert
    void InsertNewTranslation(TranslationHistory translation);

    /**
     * Writes to translation_favorites, not history; both tables share this DAO and one database.
     */
    @Insert
    void addToFavorites(TranslationFavorites favorite);

    @Query("SELECT * FROM translation_history ORDER BY id DESC")
    List<TranslationHistory> getHistory();

    @Query("SELECT * FROM translation_favorites ORDER BY id DESC")
    List<TranslationFavorites> getFavorites();
}
