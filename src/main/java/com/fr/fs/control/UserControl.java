package com.fr.fs.control;

import com.fr.data.dao.MapperDAO;
import com.fr.fs.base.entity.UserInfo;
import com.fr.privilege.PrivilegeManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * The platform's users: the stored ones (FR_T_USER) and the root manager of engine.properties, id -999.
 */
public class UserControl {

    private static final long SUPER_MANAGER_ID = -999L;
    private static final UserControl INSTANCE = new UserControl();

    private final MapperDAO<UserInfo> dao = new MapperDAO<UserInfo>(UserInfo.TABLE_MAPPER);
    private final Set<Long> online = new HashSet<Long>();

    public static UserControl getInstance() {
        return INSTANCE;
    }

    public long getSuperManagerID() {
        return SUPER_MANAGER_ID;
    }

    public UserInfo getSuperManager() {
        return new UserInfo(SUPER_MANAGER_ID, PrivilegeManager.getProviderInstance().getRootManagerName(),
                PrivilegeManager.getProviderInstance().getRootManagerPassword(), null);
    }

    /**
     * @return the user with this id (the root manager for -999), null when there is none
     */
    public UserInfo getUser(long id) throws Exception {
        return id == SUPER_MANAGER_ID ? getSuperManager() : dao.findByID(id);
    }

    /**
     * @return the user of this name (the root manager's name included), null when there is none
     */
    public UserInfo getByUserName(String username) throws Exception {
        if (username == null) {
            return null;
        }
        UserInfo root = getSuperManager();
        if (username.equals(root.getUsername())) {
            return root;
        }
        List<UserInfo> users = dao.listByFieldValue("username", username);
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * @return the stored users (the root manager is not among them)
     */
    public List<UserInfo> getAllUsers() throws Exception {
        return dao.findAll();
    }

    /**
     * Stores a changed user; the root manager's values live in engine.properties and are not stored here.
     */
    public void updateUser(UserInfo user) throws Exception {
        if (user.getId() != SUPER_MANAGER_ID) {
            dao.update(user);
        }
    }

    /**
     * @return the user whose name and password match, null otherwise
     */
    public UserInfo checkPassword(String username, String password) throws Exception {
        UserInfo user = getByUserName(username);
        return user != null && password != null && password.equals(user.getPassword()) ? user : null;
    }

    /**
     * @return the user whose auto-login cookie the request carries, null when none or it no longer matches
     */
    public UserInfo getAutoLoginUser(HttpServletRequest req) throws Exception {
        Cookie[] cookies = req.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            String value = cookies[i].getValue();
            if (UserInfo.AUTO_LOGIN_COOKIE.equals(cookies[i].getName()) && value != null && value.matches("-?\\d{1,18}_[0-9a-f]+")) {
                UserInfo user = getUser(Long.parseLong(value.substring(0, value.indexOf('_'))));
                if (user != null && value.equals(user.createAutoLoginToken())) {
                    return user;
                }
            }
        }
        return null;
    }

    public void login(UserInfo user) {
        synchronized (online) {
            online.add(user.getId());
        }
    }

    public void logout(long userId) {
        synchronized (online) {
            online.remove(userId);
        }
    }

    public boolean isOnline(long userId) {
        synchronized (online) {
            return online.contains(userId);
        }
    }
}
