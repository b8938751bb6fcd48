/*
 * Annotation that records an integer version code on a type, method or field. CLASS retention
 * keeps it in class files but not for runtime reflection.
 */
package com.torbedor.iReader.reject;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Used to mark versionCode
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target(value = {ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface VersionCode {
    // Used when the annotation is written without a value; AudioNotificationServiceBase passes
    // 750.
    int value() default 7215510;
}
