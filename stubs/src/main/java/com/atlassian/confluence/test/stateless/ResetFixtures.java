// Replacement of the outside test library annotation ResetFixtures: fixtures destroyed around one test method.
package com.atlassian.confluence.test.stateless;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the {@code @Fixture} fields that the stateless runner destroys before and/or after the test,
 * so that the test gets fresh data.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ResetFixtures {
    /** Names of the fixture fields. */
    String[] value();

    When when() default When.BOTH;

    enum When {
        BEFORE, AFTER, BOTH
    }
}
