package com.zenrevel.triz.Models.Questionnaire;

import java.io.Serializable;

public class Suggestion implements Serializable {
    public String id;
    public String titre;

    public Suggestion(String id, String titre) {
        this.id = id;
        this.titre = titre;
    }

    /**
     * Equality compares id only and ignores titre. null or a non-Suggestion argument is never
     * equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Suggestion)){
            return false;
        }else {
            Suggestion sugg = (Suggestion)obj;
            return this.id.equals(sugg.id);
        }
    }
}
