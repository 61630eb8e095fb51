/*
 * Answers cmd sync_transfer with the current upgrade step of the FS configuration, as {step: n}.
 */
package com.fr.fs.web.service;

import com.fr.fs.FSConfig;
import com.fr.fs.base.entity.UserInfo;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSMainSyncTransferAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "sync_transfer";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        FSConfig.UpgradeProgress progress = FSConfig.getProviderInstance().getUpgradeProgress();
        // When there is no upgrade progress object, the step is -1.
        return new JSONObject().put("step", progress == null ? -1 : progress.getProgressStep());
    }
}
