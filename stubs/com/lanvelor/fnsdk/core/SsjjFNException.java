// Stand-in for the channel SDK core (not served by any registry): only the members that the
// channel bridge and its platform adapter call.
package com.lanvelor.fnsdk.core;

public class SsjjFNException extends Exception {
    public SsjjFNException(String message) {
        super(message);
    }
}
