// Stand-in for the Getui push SDK (not served by any registry): only the members the app calls.
package com.igexin.sdk.message;

/**
 * A pass-through message from Getui: its payload bytes.
 */
public class GTTransmitMessage {
    private byte[] payload;

    public byte[] getPayload() {
        return payload;
    }
}
