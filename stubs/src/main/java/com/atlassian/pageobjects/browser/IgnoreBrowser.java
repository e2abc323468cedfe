// Replacement of the outside test library annotation IgnoreBrowser: names browsers a test does not run on.
package com.atlassian.pageobjects.browser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface IgnoreBrowser {
    Browser[] value();

    String reason() default "";
}
