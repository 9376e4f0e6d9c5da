package com.raltevo.englishtorussiantranslation;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A translation the user marked with the heart: the source text and its translation. */
@Entity(tableName = "translation_favorites")
public class TranslationFavorites {
    /**
     * Room fills id on insert; getFavorites sorts by it descending, so the newest favourite comes
     * first.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String sourceText;
    public String translatedText;

    public TranslationFavorites(String sourceText, String translatedText) {
        this.sourceText = sourceText;
        this.translatedText = translatedText;
    }
}
