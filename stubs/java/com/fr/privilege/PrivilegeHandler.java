// Stand-in for the engine: answers a request that failed a privilege check.
package com.fr.privilege;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PrivilegeHandler {

    void handle(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
