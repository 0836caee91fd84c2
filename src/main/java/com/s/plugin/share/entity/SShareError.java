/*
 * An SError with code 1 for failure and 2 for cancel. The factories give fixed English messages
 * unless a failure message is passed in, and the public constructor accepts any code.
 */
package com.s.plugin.share.entity;

import com.s.core.entity.SError;

/**
 * A share that failed or was cancelled.
 */
public class SShareError extends SError {
    public static final int SHARE_FAILURE = 1;
    public static final int SHARE_CANCEL = 2;

    public SShareError(int code, String message) {
        super(code, message);
    }

    public static SShareError getShareFailure() {
        return getShareFailure("share failed");
    }

    public static SShareError getShareFailure(String message) {
        return new SShareError(SHARE_FAILURE, message);
    }

    public static SShareError getShareCancel() {
        return new SShareError(SHARE_CANCEL, "share cancelled");
    }
}
