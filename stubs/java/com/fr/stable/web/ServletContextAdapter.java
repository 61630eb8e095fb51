// Stand-in for the engine: a listener of the servlet's start and stop; by default it does nothing on either.
package com.fr.stable.web;

public class ServletContextAdapter {
    public void onServletStart() {
    }

    public void onServletStop() {
    }
}
