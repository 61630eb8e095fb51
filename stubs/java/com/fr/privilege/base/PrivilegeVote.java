// Stand-in for the engine: the outcome of a privilege check and the answer to a denial.
package com.fr.privilege.base;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface PrivilegeVote {

    boolean isPermitted();

    void action(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
