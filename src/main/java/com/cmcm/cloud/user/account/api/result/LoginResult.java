/*
 * Holds a result code, which starts at -1 until a setter runs, and a message that can be set but
 * has no getter here.
 */
package com.cmcm.cloud.user.account.api.result;

public class LoginResult {

    private int errorCode = -1;
    private String message = null;


    public int getErrorCode() {
        return this.errorCode;
    }


    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }


    public void setMessage(String message) {
        this.message = message;
    }

}
