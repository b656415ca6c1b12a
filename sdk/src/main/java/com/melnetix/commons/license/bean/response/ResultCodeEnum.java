/*
 * Gives each license outcome a numeric code, grouped by hundreds as the headings mark: 200s
 * success, 300s abnormal, 400s errors, 500s exceptions. index and indexValue look a constant up by
 * its code, and eq tests one constant against a code.
 */
package com.melnetix.commons.license.bean.response;

public enum ResultCodeEnum {
  /**
   * 成功类 200-299
   */
  SUCCESS(200),

  NEAR_EXPIRED(201),

   EXPIRED_LESSBUFDAY(202),

   INSTANCE_CLOSE_LIMIT(203),

   INSTANCE_OVER_THAN_LIMIT(204),



  /**
   * 非正常类 300-399
   */
  SIGN_ERROR(300),

  CLASS_NOT_FOUND(301),

  VALIDATE_PIPELINE_EMPTY(302),

  RPC_PARAMS_ERROR(303),

  PERMISSION_ERROR(304),

  LOGIN_ERROR(305),



  /**
   * 错误类 400-499
  */
  TIME_OUT(400),

  LICENSE_NOT_ACTIVE(401),

  PARAM_ERROR(402),

  PERMISSION_DENIED(403),

  PAGE_NOT_FOUND(404),



  /**
   * 异常类 500-599
   */
  LICENSE_EXPIRED(500),

  SERVER_NOT_READY(501),

  EXCEPTION(502),

  EDITION_NO_MATCH(503),

  CURRENT_TIME_BEFORE_CREATE(504),

  HARDWARE_ID_NO_MATCH(505),

  GET_MELNETIX_IP_ERROR(506),

  INVALID_IP_CONFIG(507),

  IP_NO_MATCH(508),

  CUSTOMER_NO_MATCH(509),

  PROJECTNAME_NO_MATCH(510),

  INSTANCE_MORE_THAN_LIMIT(511),

  LICENSE_NOT_FOUND(512),//节点未授权

  TOKEN_ALREADY_VALIDATE_DONE(513),

  TOKEN_NOT_FOUND(514),

  CLIENT_ID_NOT_FOUND(515),

  MAC_ADDRESS_NO_MATCH(516),

  PASSWORD_IS_OVERLIMIT(517),

  INVALID_PUBLICKEY_CONFIG(518),

  DATA_SIGNATURE_VERIFICATION_ERROR(520),

  TRAIL_END_DATE_NOT_IN_100DAYS(521),

  PRODUCT_NAME_NO_MATCH(522),

  NOT_FOUND(523);

  private int code;

  ResultCodeEnum (int code) {
    this.code = code;
  }

  public int getCode () {
    return code;
  }

  public String getCodeToString () {
    return String.valueOf(code);
  }

  /**
   * Changes the code on the shared constant for the whole JVM, and index, indexValue and eq read
   * the new value from then on.
   */
  public void setCode (int code) {
    this.code = code;
  }
  /**
   * Linear search in declaration order that returns the first match, or null when no constant has
   * the code; index(519) is null because the codes go from 518 to 520.
   */
  public static ResultCodeEnum index(int code){
    for (ResultCodeEnum value : ResultCodeEnum.values()) {
      if(value.code==code)return value;
    }
    return null;
  }

  /**
   * Yields the constant's name, e.g. 200 gives "SUCCESS", or "" when index finds nothing.
   */
  public static String indexValue(int code){
    ResultCodeEnum result = index(code);
    if(result!=null) return result.toString();
    return "";
  }

  public boolean eq(int code){
    return this.code == code;
  }


}
