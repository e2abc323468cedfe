// Replacement of the outside library enum OperationKey: the operations a content restriction limits to named users.
package com.atlassian.confluence.api.model.permissions;

public enum OperationKey {
    READ, UPDATE
}
