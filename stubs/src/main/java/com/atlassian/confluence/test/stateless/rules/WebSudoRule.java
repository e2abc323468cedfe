// Replacement of the outside test library rule WebSudoRule: sets web sudo around a test or class.
package com.atlassian.confluence.test.stateless.rules;

import com.atlassian.confluence.test.rpc.api.ConfluenceRpcClient;
import com.atlassian.confluence.test.rpc.api.FunctestComponent;

import org.junit.rules.ExternalResource;

/** Turns web sudo on or off before, and back on (the site's default) afterwards. */
public class WebSudoRule extends ExternalResource {
    private final FunctestComponent functest = new ConfluenceRpcClient().getAdminSession().getFunctestComponent();
    private final boolean enabled;

    public WebSudoRule(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    protected void before() {
        if (enabled) {
            functest.enableWebSudo();
        } else {
            functest.disableWebSudo();
        }
    }

    @Override
    protected void after() {
        functest.enableWebSudo();
    }
}
