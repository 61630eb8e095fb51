/*
 * Answers cmd module_get_modules with one JSON object per started plate, each using the plate mark
 * as both id and text.
 */
package com.fr.fs.web.service;

import com.fr.fs.PlateController;
import com.fr.fs.base.entity.UserInfo;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;

import javax.servlet.http.HttpServletRequest;

public class FSMainModuleGetModulesAction extends AbstractFSMainAction {

    @Override
    public String getCMD() {
        return "module_get_modules";
    }

    @Override
    protected Object answer(HttpServletRequest req, UserInfo user) {
        JSONArray list = new JSONArray();
        // Order follows the key set of getStartedPlates and an empty map gives an empty array;
        // e.g. mark x gives {id: x, text: x}.
        for (String mark : PlateController.getStartedPlates().keySet()) {
            list.put(new JSONObject().put("id", mark).put("text", mark));
        }
        return list;
    }
}
