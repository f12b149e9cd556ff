/*
 * An error handed to onError: a code string, such as "022" when a server request fails, and a
 * message.
 */
package com.pridefen.ads.core;

import com.pridefen.ads.vo.BaseVO;

public class CTError extends BaseVO {
    private final String code;
    private final String msg;

    public CTError(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
