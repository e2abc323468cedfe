/*
 * Lists the status colours, giving each as upper-case text for default titles and as capitalised
 * text for buttons and colour parameters.
 */
package it.webdriver.com.atlassian.confluence.plugins.status;

import org.apache.commons.lang3.StringUtils;

enum StatusColor {
    grey, red, yellow, green, blue;

    public String toUpperCase() {
        return name().toUpperCase();
    }

    public String capitalize() {
        return StringUtils.capitalize(this.name());
    }
}
