package com.raltevo.englishtorussiantranslation;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** A translation the user made: the source text and its translation. */
@Entity(tableName = "translation_history")
public class TranslationHistory {
    /**
     * Room assigns rising ids on insert, and getHistory orders by id descending to list the newest
     * translation first.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String sourceText;
    public String translatedText;

    public TranslationHistory(String sourceText, String translatedText) {
        this.sourceText = sourceText;
        this.translatedText = translatedText;
    }
}
