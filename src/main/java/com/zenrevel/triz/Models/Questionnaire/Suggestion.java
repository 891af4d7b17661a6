package com.zenrevel.triz.Models.Questionnaire;

public class Suggestion {
    public String id;
    public String titre;

    public Suggestion(String id, String titre) {
        this.id = id;
        this.titre = titre;
    }

    /**
     * Equality compares id only and ignores titre. A non-Suggestion argument throws
     * ClassCastException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj==null){
            return false;
        }else {
            Suggestion sugg = (Suggestion)obj;
            return this.id.equals(sugg.id);
        }
    }
}
