package com.elverel.tabadmin.webapp.viewmodels;

import com.google.gson.annotations.SerializedName;

/**
 * The credentials of a login.
 */
public class AuthenticationType
{
    /**
     * These annotations set the JSON keys, so name and password are what the login posts.
     */
    @SerializedName("name")
    private String m_name;

    @SerializedName("password")
    private String m_password;

    /**
     * Sets the user name.
     * @param name The user name.
     */
    public void setName(String name)
    {
        m_name = name;
    }

    /**
     * Sets the password.
     * @param password The password.
     */
    public void setPassword(String password)
    {
        m_password = password;
    }
}
