package com.lormevio.appcore;

/**
 * Checked exception carrying only a message.
 */
public class LoadException extends Exception {
    public LoadException(String msg) {
        super(msg);
    }
}
