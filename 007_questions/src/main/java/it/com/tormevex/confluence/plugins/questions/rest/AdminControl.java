package it.com.tormevex.confluence.plugins.questions.rest;

import com.atlassian.confluence.it.User;

import java.io.IOException;
import java.util.List;

/**
 * The questions plug-in's access settings through its REST resources.
 */
public class AdminControl extends RestControl {
    /** Switches on or off the restriction of the plug-in to the authorised groups. */
    public void restrict(User user, boolean restricted) throws IOException {
        send(user, "PUT", QUESTIONS + "/admin/restricted", restricted);
    }

    /** Sets the groups whose members may use the plug-in while it is restricted. */
    public void changeAuthorisedGroups(User user, List<String> groups) throws IOException {
        send(user, "PUT", QUESTIONS + "/admin/groups", groups);
    }
}
