// Stand-in for the engine: a web service, called by the dispatcher for its op.
package com.fr.stable.fun;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface Service {

    String actionOP();

    void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception;
}
