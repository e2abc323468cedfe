// Replacement of the outside test library class User (older API): a user the server knows from the start; password = username.
package com.atlassian.confluence.it;

public class User {
    public static final User ADMIN = new User("admin", "admin");
    public static final User SYS_ADMIN = new User("sysadmin", "sysadmin");
    public static final User CONF_ADMIN = new User("confadmin", "confadmin");
    public static final User TEST = new User("test", "test");

    private final String username;
    private final String password;

    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
