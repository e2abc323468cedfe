// Replacement of the outside test library class LoginPage: the login form of the server.
package com.atlassian.confluence.webdriver.pageobjects.page;

import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.elements.ElementBy;
import com.atlassian.pageobjects.elements.PageElement;

public class LoginPage implements Page {
    @ElementBy(id = "os_username")
    private PageElement username;

    @ElementBy(id = "os_password")
    private PageElement password;

    @ElementBy(id = "loginButton")
    private PageElement loginButton;

    @ElementBy(id = "login-error")
    private PageElement loginError;

    @Override
    public String getUrl() {
        return "/login.action";
    }

    /** Submits the form; fails when the server shows the login error. */
    public void login(String user, String pass) {
        username.type(user);
        password.type(pass);
        loginButton.click();
        if (loginError.isPresent()) {
            throw new IllegalStateException("Login failed for " + user + ": " + loginError.getText());
        }
    }
}
