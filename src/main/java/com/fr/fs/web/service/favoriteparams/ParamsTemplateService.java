package com.fr.fs.web.service.favoriteparams;

import com.fr.fs.base.entity.FavoriteParams;
import com.fr.fs.dao.FavoriteParamsDao;
import com.fr.fs.web.service.AbstractFSAuthService;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.json.JSONUtils;
import com.fr.web.core.ActionNoSessionCMD;
import com.fr.web.core.WebActionsDispatcher;
import com.fr.web.utils.WebUtils;


import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The current user's parameter groups of a template: cmd get answers them, cmd save stores them.
 */
public class ParamsTemplateService extends AbstractFSAuthService {

    private static final String OP = "params_template";

    private ActionNoSessionCMD[] actions = {new GetAction(), new SaveAction()};

    @Override
    public String actionOP() {
        return OP;
    }

    @Override
    protected void dispatch(HttpServletRequest req, HttpServletResponse res) throws Exception {
        WebActionsDispatcher.dealForActionNoSessionIDCMD(req, res, actions);
    }

    /**
     * The session's user, or the root manager named on the request.
     */
    private static String currentUser(HttpServletRequest req) {
        Object name = req.getSession(true).getAttribute("fr_username");
        return name != null ? name.toString() : WebUtils.getHTTPRequestParameter(req, "fr_username");
    }

    private static class GetAction extends ActionNoSessionCMD {
        @Override
        public String getCMD() {
            return "get";
        }

        @Override
        public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
            String templateId = WebUtils.getHTTPRequestParameter(req, "templateid");
            FavoriteParams po = FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(templateId, currentUser(req));
            WebUtils.printAsJSON(res, po == null || po.getTpgroup() == null ? new JSONArray().toString() : po.getTpgroup());
        }
    }

    private static class SaveAction extends ActionNoSessionCMD {
        @Override
        public String getCMD() {
            return "save";
        }

        @Override
        public void actionCMD(HttpServletRequest req, HttpServletResponse res) throws Exception {
            String templateId = WebUtils.getHTTPRequestParameter(req, "templateid");
            String tpgroup = WebUtils.getHTTPRequestParameter(req, "tpgroup");
            Object groups;
            try {
                groups = JSONUtils.jsonDecode(tpgroup);
            } catch (JSONException e) {
                groups = null;
            }
            if (templateId == null || !(groups instanceof JSONArray)) {
                WebUtils.printAsJSON(res, JSONObject.create().put("error", "templateid and a JSON array tpgroup are needed").toString());
                return;
            }
            String user = currentUser(req);
            FavoriteParams po = FavoriteParamsDao.getInstance().findByTemplateIdAndUsername(templateId, user);
            if (po == null) {
                po = new FavoriteParams(templateId, user, tpgroup);
            }
            po.setTpgroup(groups.toString());
            FavoriteParamsDao.getInstance().saveOrUpdate(po);
            WebUtils.printAsJSON(res, JSONObject.create().put("success", true).toString());
        }
    }
}
