/*
 * Entry point for the fs_main operation, which serves the main page actions of the platform.
 * process lets checkDispatch handle the request first, then initialises platform data, syncs the
 * user id and gets the privilege vote before dispatching to the action that matches the request's
 * command. A request the vote refuses is still let in when an externally authenticated root
 * account is found; any other refused request is handled by the vote's own action.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSContext;
import com.fr.fs.web.service.userinfo.FSMainUserChangeEmailAction;
import com.fr.fs.web.service.userinfo.FSMainUserChangeFullnameAction;
import com.fr.fs.web.service.userinfo.FSMainUserChangePWAction;
import com.fr.fs.web.service.userinfo.FSMainUserChangePhoneAction;
import com.fr.fs.web.service.userinfo.FSMainUserChangeUsernameAction;
import com.fr.fs.web.service.userinfo.FSMainUserGetInfoAction;
import com.fr.fs.web.service.verification.FSCheckEmailConfigAction;
import com.fr.fs.web.service.verification.FSCheckPhoneConfigAction;
import com.fr.fs.web.service.verification.FSSendEmailCodeAction;
import com.fr.fs.web.service.verification.FSSendPhoneCodeAction;
import com.fr.plugin.ExtraClassManager;
import com.fr.privilege.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.base.PrivilegeVote;
import com.fr.stable.ReportFunctionProcessor;
import com.fr.stable.fun.FunctionProcessor;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FSMainService extends AbstractFSAuthService {
    public final static String OP = "fs_main";

    /**
     * Built once for each service instance and shared by every request; WebActionsDispatcher
     * chooses from these by the request's command.
     */
    private ActionNoSessionCMD[] actions = new ActionNoSessionCMD[]{
            new FSMainModuleGetRootReportAction(),
            new FSMainModuleGetModulesAction(),
            new FSMainModuleGetFavoriteAction(),
            new FSMainModuleAddFavoriteAction(),
            new FSMainModuleRemoveFavoriteAction(),
            new FSMainUserGetInfoAction(),
            new FSMainUserChangePWAction(),
            new FSMainUserChangeUsernameAction(),
            new FSCheckEmailConfigAction(),
            new FSCheckPhoneConfigAction(),
            new FSSendEmailCodeAction(),
            new FSSendPhoneCodeAction(),
            new FSMainUserChangeEmailAction(),
            new FSMainUserChangePhoneAction(),
            new FSMainUserChangeFullnameAction(),
            new FSMainGetModuleItemAction(),
            new FSMainEntryReportAction(),
            new FSReportletFolderAction(),
            new FSMainCheckToastAction(),
            new FSMainGetAllMessageAction(),
            new FSMainClickToastAction(),
            new FSMainCheckAdminAction(),
            new FSMainIgnoreMsgAction(),
            new FSMainEntryVisitedAction(),
            new FSMainGetUpdatedEntryAction(),
            new FSMainGetCoverSubEntriesAction(),
            new FSMainGetReportCoverAction(),
            new FSMainSetReportCoverAction(),
            new FSMainSyncTransferAction(),
            new FSMainCacheResetAction(),
            new SendSystemMessageAction(),
            new FSMainAutoLoginAction()
    };

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // When checkDispatch returns true, processing stops here.
        if (this.checkDispatch(req, res, sessionID)) {
            return;
        }
        // Runs on every request that gets past checkDispatch, before getFSVote.
        FSContext.initData();
        syncUserID(req);
        PrivilegeVote vote = getFSVote(req, res);
        // 异源认证的管理员也可访问
        Authentication auth = AuthenticationFactory.exAuth4CommonAccess(req);
        if (vote.isPermitted() || (auth != null && auth.isRoot())) {
            WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
            // Function use is recorded only after a permitted dispatch, and only when a function
            // processor is registered.
            FunctionProcessor fp = ExtraClassManager.getInstance().getFunctionProcessor();
            if (fp != null) {
                fp.recordFunction(ReportFunctionProcessor.FS);
            }
        } else {
            // For a refused request the vote's action produces the reply, and no action from the
            // array runs.
            vote.action(req, res);
        }
    }
}
