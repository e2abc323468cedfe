// Replacement of the outside library interface Subject: someone permissions can be given to.
package com.atlassian.confluence.api.model.people;

public interface Subject {
}
