/*
 * Logs a user out of the platform and replies with the login page address. actionCMD first clears
 * the session's authentication data, single-login record and cookies through logout2RemoveInfo,
 * then writes the URL built by writeSignOutInfo as plain text. The static logout2RemoveInfo
 * methods can also be called on their own; the one-argument form only touches session state and
 * the user-level logout.
 */
package com.fr.fs.web.service;

import com.fr.base.TemplateUtils;
import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.control.UserControl;
import com.fr.fs.fun.LoginUIProcessor;
import com.fr.fs.plugin.ExtraPlatformClassManager;
import com.fr.fs.privilege.auth.FSAuthentication;
import com.fr.fs.privilege.base.DefaultLoginUIProcessor;
import com.fr.fs.web.service.singlelogin.SingleLoginUtil;
import com.fr.plugin.ExtraClassManager;
import com.fr.stable.fun.BuiltInParametersProvider;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * 注销时清空session中信息
 */
public class FSLoadLogoutAction extends ActionNoSessionCMD {

    /**
     * 行为
     *
     * @param req 请求
     * @param res 相应
     * @throws Exception 抛出异常
     */
    @Override
    public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Passing true creates a session if none exists, so the cleanup below always gets a
        // non-null session.
        HttpSession session = req.getSession(true);
        logout2RemoveInfo(session, res);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        this.writeSignOutInfo(req, writer);
        writer.flush();
        writer.close();
    }

    protected void writeSignOutInfo(HttpServletRequest req, PrintWriter writer) throws Exception {
        LoginUIProcessor loginProcessor = (LoginUIProcessor) ExtraPlatformClassManager.getInstance().getSingle("LoginUIProcessor");
        // The built-in processor replaces a registered plugin processor whenever the configured
        // login plugin id is "default".
        if (loginProcessor == null || "default".equals(FSConfig.getProviderInstance().getLoginPluginId())) {
            loginProcessor = DefaultLoginUIProcessor.getInstance();
        }
        // TemplateUtils.render fills in the ${servletURL} placeholder. The trailing _ parameter
        // carries the current time, so each reply gives a different URL.
        StringBuffer sb = new StringBuffer("${servletURL}?");
        sb.append(loginProcessor.loginFace(req)).append("&_=" + System.currentTimeMillis());
        String loginUrl = TemplateUtils.render(sb.toString());
        writer.print(loginUrl);
    }


    /**
     * CMD
     *
     * @return CMD
     */
    @Override
    public String getCMD() {
        return "logout";
    }

    /**
     * 清除信息
     *
     * @param session 需要清除的session
     */
    public static void logout2RemoveInfo(HttpSession session, HttpServletResponse res) {
        logout2RemoveInfo(session);
        SingleLoginUtil.getInstance().removeLoginSession(session);
        // Cookies are removed through a new UserInfo, so this step needs no stored user data.
        UserInfo userInfo = new UserInfo();
        userInfo.removeCookies(res);
    }


    /**
     * 清除信息
     *
     * @param session 需要清除的session
     */
    public static void logout2RemoveInfo(HttpSession session) {
        if (session == null) {
            return;
        }
        // originalURL is removed from every session, but the login attributes, the plugins'
        // built-in parameters and the UserControl logout are handled only when an authentication
        // object is stored. Once fr_fs_auth_key is removed, a second call skips all of them.
        session.removeAttribute("originalURL");
        FSAuthentication auth = (FSAuthentication) session.getAttribute("fr_fs_auth_key");
        if (auth != null) {
            session.removeAttribute("fr_fs_auth_key");
            session.removeAttribute("fr_username");
            session.removeAttribute("fr_authority");
            session.removeAttribute("fr_userposition");
            session.removeAttribute("fr_current_privilege_loader");
            Set<BuiltInParametersProvider> set = ExtraClassManager.getInstance().getArray("BuiltInParametersProvider");
            for (BuiltInParametersProvider parametersProvider : set) {
                parametersProvider.removeBuiltInParameters(session);
            }
            UserControl.getInstance().logout(auth.getUserInfo().getId());
        }
    }
}
