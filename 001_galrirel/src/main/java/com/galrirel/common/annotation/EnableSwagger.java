/*
 * Runtime-retained marker for types; SwaggerConfig documents handlers only from classes that carry
 * it.
 */
package com.galrirel.common.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface EnableSwagger {
}
