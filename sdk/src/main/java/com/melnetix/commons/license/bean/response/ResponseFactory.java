/*
 * Builds Response objects: a success carrying the SUCCESS code and the message "success", or a
 * failure carrying a given code and message, with params left null in both.
 */
package com.melnetix.commons.license.bean.response;

public class ResponseFactory {

    public static Response genSuccessResult() {
        return new Response(true, ResultCodeEnum.SUCCESS.getCode(), "success");
    }

    public static Response genErrorCodeResult(ResultCodeEnum code, String message) {
        return new Response(false, code.getCode(), message);
    }
}
