// Replacement of the outside test library annotation ExportedTestClass: marks a test class that is shipped for others to run.
package com.atlassian.confluence.util.test.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ExportedTestClass {
}
