// Replacement of the outside test library annotation ElementBy: marks a PageElement field and its locator.
package com.atlassian.pageobjects.elements;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A page-object field filled by the page binder with a lazily located element; set exactly one locator.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ElementBy {
    String id() default "";

    String className() default "";

    String cssSelector() default "";

    String tagName() default "";
}
