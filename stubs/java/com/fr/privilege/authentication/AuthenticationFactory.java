// Stand-in for the engine: authenticates the root manager by the request's fr_username and fr_password.
package com.fr.privilege.authentication;

import com.fr.general.ComparatorUtils;
import com.fr.privilege.Authentication;
import com.fr.privilege.PrivilegeManager;

import javax.servlet.http.HttpServletRequest;

public class AuthenticationFactory {

    private static final Authentication ROOT = new Authentication() {
        public boolean isRoot() {
            return true;
        }
    };

    // The root's Authentication when both match the root manager's, else null.
    public static Authentication exAuth4CommonAccess(HttpServletRequest req) {
        PrivilegeManager pm = PrivilegeManager.getProviderInstance();
        String name = req.getParameter("fr_username");
        return name != null && ComparatorUtils.equals(name, pm.getRootManagerName())
                && ComparatorUtils.equals(req.getParameter("fr_password"), pm.getRootManagerPassword()) ? ROOT : null;
    }
}
