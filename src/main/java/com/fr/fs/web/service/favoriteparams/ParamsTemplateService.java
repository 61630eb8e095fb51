/*
 * Dispatch hands each request to the get or save action by its cmd, and both find the
 * FavoriteParams record by the templateid parameter and the session user's name. So each user only
 * reaches their own stored groups, and save writes what get reads back.
 */
package com.fr.fs.web.service.favoriteparams;

import com.fr.fs.base.entity.FavoriteParams;
import com.fr.fs.base.entity.UserInfo;
import com.fr.fs.dao.FavoriteParamsDao;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.fs.web.service.AbstractFSMainAction;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user's parameter groups of a template: cmd get answers them, cmd save stores them.
 */
public class ParamsTemplateService extends AbstractFSAuthService {

    private static final String OP = "params_template";

    /**
     * One array serves every request to this service instance; the nested actions declare no
     * fields of their own.
     */
    private ActionNoSessionCMD[] actions = {new GetAction(), new SaveAction()};

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    protected void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    private static class GetAction extends AbstractFSMainAction {
        @Override
        public String getCMD() {
            return "get";
        }

        @Override
        protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
            FavoriteParams po = FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(param(req, "templateid"), user.getUsername());
            // Gives the stored text as it is, or the text [] when there is no record or no groups,
            // e.g. a user's first request for a template gives [].
            return po == null || po.getTpgroup() == null ? "[]" : po.getTpgroup();
        }
    }

    private static class SaveAction extends AbstractFSMainAction {
        @Override
        public String getCMD() {
            return "save";
        }

        @Override
        protected Object answer(HttpServletRequest req, UserInfo user) throws Exception {
            String templateId = param(req, "templateid");
            Object groups;
            try {
                // Text that cannot be decoded is treated like missing text: the exception becomes
                // null, so both fail the same check below.
                groups = JSONUtils.jsonDecode(param(req, "tpgroup"));
            } catch (JSONException e) {
                groups = null;
            }
            // Only a JSON array passes, e.g. [{"a":1}] is accepted while {"a":1} or 5 answers the
            // error; a missing templateid fails too.
            if (templateId == null || !(groups instanceof JSONArray)) {
                return error("templateid and a JSON array tpgroup are needed");
            }
            FavoriteParams po = FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(templateId, user.getUsername());
            // A first save for this template and user creates the record with no groups; a later
            // save replaces the whole stored array of the existing one rather than merging.
            if (po == null) {
                po = new FavoriteParams(templateId, user.getUsername(), null);
            }
            // The decoded array is written back with toString, so the stored text is the array
            // serialised again rather than the raw parameter.
            po.setTpgroup(groups.toString());
            FavoriteParamsDao.getInstance().saveOrUpdate(po);
            return ok();
        }
    }
}
