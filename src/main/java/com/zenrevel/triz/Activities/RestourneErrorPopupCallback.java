/*
 * Answers the error popup shown when loading ristournes fails; it holds the load callback that
 * raised it, and confirm and cancel do nothing.
 */
package com.zenrevel.triz.Activities;

import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;

class RestourneErrorPopupCallback implements BoxConfirmCallback {
    final RestourneLoadCallback loadCallback;

    RestourneErrorPopupCallback(RestourneLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
