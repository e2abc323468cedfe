// Replacement of the outside test library class DashboardPage (older page-object generation): the dashboard.
package com.atlassian.confluence.pageobjects.page;

import com.atlassian.confluence.pageobjects.component.header.PageHeader;
import com.atlassian.pageobjects.Page;
import com.atlassian.pageobjects.PageBinder;

import javax.inject.Inject;

public class DashboardPage implements Page {
    @Inject
    private PageBinder pageBinder;

    @Override
    public String getUrl() {
        return "/dashboard.action";
    }

    public PageHeader getHeader() {
        return pageBinder.bind(PageHeader.class);
    }
}
