/*
 * Checked exception for the player's P2P layer whose message carries an ErrorCode.
 */
package com.youku.aliplayer.exception;

/**
 * Checked, so callers of the player API must handle it. The message starts with the code's name.
 */
public class AliPlayerException extends Exception {

    public AliPlayerException(ErrorCode errorCode, String message) {
        // An enum's toString gives the constant name, so this reads "AliPlayerP2p_Param_Error: bad
        // id".
        super(errorCode + ": " + message);
    }

    public enum ErrorCode {
        AliPlayerP2p_Param_Error
    }
}
