// Replacement of the outside test library class TestUserFactory (older API): makes a fresh user for one test.
package com.atlassian.confluence.it;

import java.util.UUID;

public class TestUserFactory {
    private final UserHelper userHelper;

    public TestUserFactory(UserHelper userHelper) {
        this.userHelper = userHelper;
    }

    /** Creates a user with a new unique name; its password is its username. */
    public User createTestUser() {
        String name = "testuser-" + UUID.randomUUID().toString().substring(0, 8);
        User user = new User(name, name);
        userHelper.createUser(user);
        return user;
    }
}
