package com.zenrevel.triz.Activities;

import com.zenrevel.triz.Models.Questionnaire.BoxConfirmCallback;

/**
 * Popup callback for a failed questionnaire load. Both choices do nothing here.
 */
class QuestionnaireErrorPopupCallback implements BoxConfirmCallback {
    final QuestionnaireLoadCallback loadCallback;

    QuestionnaireErrorPopupCallback(QuestionnaireLoadCallback QuestionnaireLoadCallback) {
        this.loadCallback =QuestionnaireLoadCallback;
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
