package com.elverel.test.serveradministration.api;

import com.elverel.tabadmin.webapp.viewmodels.AuthenticationType;

import java.util.Collections;

/**
 * Logs in to the cluster administration server.
 */
public class Login
{
    /**
     * Logs in with the given credentials; the session lasts for the later calls.
     * @param authentication The user name and password.
     * @throws IllegalStateException Naming the status, when the login doesn't succeed.
     */
    public void loginCustomUsernameAndPasswordOrThrow(AuthenticationType authentication)
    {
        // Posts {"authentication": {...}} and checks only the status. The shared client keeps the
        // session cookie the response sets.
        RestClient.checkStatus(RestClient.send("/api/login", Collections.singletonMap("authentication", authentication)));
    }
}
