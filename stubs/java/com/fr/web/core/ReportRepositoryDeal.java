// Stand-in for the engine: the report session an export works on.
package com.fr.web.core;

import javax.servlet.http.HttpServletRequest;

public class ReportRepositoryDeal {
    private final ReportSessionIDInfor infor;

    public ReportRepositoryDeal(HttpServletRequest req, ReportSessionIDInfor infor) {
        this.infor = infor;
    }

    public ReportSessionIDInfor getSessionIDInfor() {
        return infor;
    }
}
