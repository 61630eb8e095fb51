// Stand-in for the engine: a plugin point that puts built-in parameters into a session.
package com.fr.stable.fun;

import javax.servlet.http.HttpSession;

public interface BuiltInParametersProvider {

    void removeBuiltInParameters(HttpSession session);
}
