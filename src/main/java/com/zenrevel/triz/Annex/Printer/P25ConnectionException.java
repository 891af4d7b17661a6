package com.zenrevel.triz.Annex.Printer;

/**
 * Thrown by P25Connector.connect when a connection cannot even be started: no device, or an
 * attempt already running. Failures of the attempt itself go to onConnectionFailed instead.
 */
public class P25ConnectionException extends Exception {
    public P25ConnectionException(String message) {
        super(message);
    }
}
