/*
 * Receives the URI string of each picture that is taken.
 */
package com.zenrevel.triz.Models.Questionnaire;

public interface DispatchImageTakerObserver {
    public void onImageTaken(String uriPiccture);
}
