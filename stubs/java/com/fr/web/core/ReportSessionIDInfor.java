// Stand-in for the engine: an open report: its title, its cells and the parameters it was opened with.
package com.fr.web.core;

import com.fr.base.ParameterMapNameSpace;
import com.fr.main.impl.WorkBook;
import com.fr.main.workbook.ResultWorkBook;
import com.fr.script.Calculator;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportSessionIDInfor {
    private final String reportlet;
    private final WorkBook book;
    private final Map<String, Object> parameters;

    public ReportSessionIDInfor(String reportlet, WorkBook book, Map<String, Object> parameters) {
        this.reportlet = reportlet;
        this.book = book;
        this.parameters = parameters;
    }

    public String getWebTitle() {
        return book.getTitle() != null ? book.getTitle() : reportlet;
    }

    public ResultWorkBook getWorkBook2Show() {
        return book;
    }

    public Calculator createSessionCalculator(HttpServletRequest req, HttpServletResponse res) {
        Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
        return calculator;
    }
}
