// Stand-in for the engine: an authenticated identity.
package com.fr.privilege;

public interface Authentication {

    boolean isRoot();
}
