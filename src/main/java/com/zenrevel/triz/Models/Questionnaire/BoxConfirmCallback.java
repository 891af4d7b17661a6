/*
 * Callback with one method for confirming and one for cancelling.
 */
package com.zenrevel.triz.Models.Questionnaire;

public interface BoxConfirmCallback {
    void onConfirm();

    void onCancel();

}
