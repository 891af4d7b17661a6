/*
 * Answers the error popup shown when loading a questionnaire's pages fails; it keeps the load
 * callback that raised it, and confirm and cancel do nothing.
 */
package com.zenrevel.triz.Activities;

import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;

class QuestionnairePageErrorPopupCallback implements BoxConfirmCallback {
    final QuestionnairePageLoadCallback loadCallback;

    QuestionnairePageErrorPopupCallback(QuestionnairePageLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
