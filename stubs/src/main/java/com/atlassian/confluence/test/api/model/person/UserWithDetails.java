// Replacement of the outside test library class UserWithDetails: a user with the password and details it was created with.
package com.atlassian.confluence.test.api.model.person;

import com.atlassian.confluence.api.model.people.User;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;

@JsonAutoDetect(fieldVisibility = Visibility.ANY, getterVisibility = Visibility.NONE, isGetterVisibility = Visibility.NONE)
public class UserWithDetails extends User {
    private String password;
    private String fullName;
    private String email;

    private UserWithDetails() {
    }

    public UserWithDetails(String username, String password, String fullName, String email) {
        super(username);
        this.password = password;
        this.fullName = fullName;
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public String getFullName() {
        return fullName;
    }
}
