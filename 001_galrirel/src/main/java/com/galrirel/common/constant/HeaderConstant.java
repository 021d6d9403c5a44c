/*
 * Exact HTTP header names; SwaggerConfig documents Accept, AUTH-TOKEN and Content-Type from these.
 */
package com.galrirel.common.constant;

public interface HeaderConstant {
     // Header Parameters
    String ACCEPT = "Accept";
    String AUTH_TOKEN = "AUTH-TOKEN";
    String CONTENT_TYPE = "Content-Type";
    String ONLY_ACTIVE = "ONLY-ACTIVE";
    String APP_CODE = "APP-CODE";
    String OTP = "OTP";
}
