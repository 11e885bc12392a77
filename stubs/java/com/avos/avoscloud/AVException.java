// Stand-in for AVOS Cloud's AVException (com.avos.avoscloud): an error of the local store with the SDK's code.
package com.avos.avoscloud;

/**
 * The codes the stand-in gives: 101 object not found, 200 username missing, 201 password missing,
 * 202 username taken, 210 username and password mismatch, 211 user not found (or nobody logged
 * in), 214 mobile phone number taken, 250 no third-party user id, -1 any other cause.
 */
public class AVException extends Exception {

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
