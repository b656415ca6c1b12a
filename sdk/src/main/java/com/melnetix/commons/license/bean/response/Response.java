package com.melnetix.commons.license.bean.response;

import java.io.Serializable;

/**
 * Result of a license check, local or from the license server. code is a ResultCodeEnum code and
 * params carries what the check hands back, such as a LicenseValidateVo or a TokenVo.
 */
public class Response implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean result;

    private int code;

    private String message;

    private Object params;

    public Response(boolean result, int code, String message) {
        this.result = result;
        this.code = code;
        this.message = message;
    }

    public boolean isResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getParams() {
        return params;
    }

    public void setParams(Object params) {
        this.params = params;
    }

    @Override
    public String toString() {
        return "Response{" +
                "result=" + result +
                ", code=" + code +
                ", message='" + message + '\'' +
                ", params=" + params +
                '}';
    }
}
