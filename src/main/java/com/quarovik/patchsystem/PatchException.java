/*
 * A checked exception that carries a PatchSystemErrorCode; PatchCheckWork reports that code to
 * native code. Both constructors set the code, replacing the Error default.
 */
package com.quarovik.patchsystem;

public class PatchException extends Exception {

    private PatchSystemErrorCode errorCode = PatchSystemErrorCode.Error;

    public PatchException(PatchSystemErrorCode errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public PatchSystemErrorCode GetErrorCode() {
        return errorCode;
    }

    public PatchException(String message, PatchSystemErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

}
