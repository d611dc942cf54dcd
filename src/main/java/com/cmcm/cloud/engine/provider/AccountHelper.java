/*
 * Writes a user name and password into the UserSession singleton, one setter call for each value.
 */
package com.cmcm.cloud.engine.provider;

import com.cmcm.cloud.user.session.UserSession;

public class AccountHelper
{
    
    public static void saveCredentials(String userName, String password)
    {
        UserSession session = UserSession.getInstance();
        session.setUserName(userName);
        session.setPassword(password);
    }
}
