// Replacement of the outside page-object library interface ProductInstance: where the tested product answers.
package com.atlassian.pageobjects;

public interface ProductInstance {
    String getBaseUrl();
}
