/*
 * Answers the error popup shown when loading the questionnaire list fails; it holds the load
 * callback that raised it, and confirm and cancel run no code.
 */
package com.zenrevel.triz.Activities;

import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;

class QuestionnaireErrorPopupCallback implements BoxConfirmCallback {
    final QuestionnaireLoadCallback loadCallback;

    QuestionnaireErrorPopupCallback(QuestionnaireLoadCallback loadCallback) {
        this.loadCallback =loadCallback;
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
