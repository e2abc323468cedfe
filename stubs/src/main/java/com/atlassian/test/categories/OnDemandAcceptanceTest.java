// Replacement of the outside test library's JUnit category of acceptance tests that also run against hosted sites.
package com.atlassian.test.categories;

public interface OnDemandAcceptanceTest {
}
