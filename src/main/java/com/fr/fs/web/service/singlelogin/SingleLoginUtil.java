package com.fr.fs.web.service.singlelogin;

import com.fr.fs.web.service.FSLoadLogoutAction;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * One session per user: a new login of the user logs the session of the earlier one out.
 */
public class SingleLoginUtil {

    private static final SingleLoginUtil INSTANCE = new SingleLoginUtil();

    private final Map<Long, HttpSession> sessions = new HashMap<Long, HttpSession>();

    public static SingleLoginUtil getInstance() {
        return INSTANCE;
    }

    public void registerLoginSession(long userId, HttpSession session) {
        HttpSession old;
        synchronized (sessions) {
            old = sessions.put(userId, session);
        }
        if (old != null && old != session) {
            try {
                FSLoadLogoutAction.logout2RemoveInfo(old);
            } catch (IllegalStateException e) {
                // the earlier session has ended already, so there is nothing left in it to remove
            }
        }
    }

    public void removeLoginSession(HttpSession session) {
        synchronized (sessions) {
            Iterator<HttpSession> it = sessions.values().iterator();
            while (it.hasNext()) {
                if (it.next() == session) {
                    it.remove();
                }
            }
        }
    }

    /**
     * @return the session the user is logged in with, null when none
     */
    public HttpSession getLoginSession(long userId) {
        synchronized (sessions) {
            return sessions.get(userId);
        }
    }
}
