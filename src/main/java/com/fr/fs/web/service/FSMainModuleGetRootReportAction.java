/*
 * Answers cmd module_get_root_report with the entries of the fixed reportlets folder; neither the
 * request nor the user affects the answer.
 */
package com.fr.fs.web.service;

import com.fr.fs.base.entity.UserInfo;

import javax.servlet.http.HttpServletRequest;

public class FSMainModuleGetRootReportAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "module_get_root_report";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        return entries("reportlets");
    }
}
