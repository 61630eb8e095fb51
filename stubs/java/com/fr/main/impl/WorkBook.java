// Stand-in for the engine: a template read from its XML: title, id mark and cells; its one report is itself.
package com.fr.main.impl;

import com.fr.base.iofileattr.TemplateIdAttrMark;
import com.fr.main.workbook.ResultWorkBook;

import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class WorkBook implements ResultWorkBook {
    private final String title;
    private final TemplateIdAttrMark mark;
    private final TreeMap<Integer, TreeMap<Integer, String>> cells = new TreeMap<Integer, TreeMap<Integer, String>>();

    public WorkBook(String title, TemplateIdAttrMark mark) {
        this.title = title;
        this.mark = mark;
    }

    public String getTitle() {
        return title;
    }

    public Object getAttrMark(String tag) {
        return TemplateIdAttrMark.XML_TAG.equals(tag) ? mark : null;
    }

    public void setCellValue(int row, int column, String value) {
        if (!cells.containsKey(row)) {
            cells.put(row, new TreeMap<Integer, String>());
        }
        cells.get(row).put(column, value);
    }

    public String[][] getCells() {
        int rows = cells.isEmpty() ? 0 : cells.lastKey() + 1;
        int columns = 0;
        for (TreeMap<Integer, String> row : cells.values()) {
            columns = Math.max(columns, row.lastKey() + 1);
        }
        String[][] grid = new String[rows][columns];
        for (String[] row : grid) {
            Arrays.fill(row, "");
        }
        for (Map.Entry<Integer, TreeMap<Integer, String>> row : cells.entrySet()) {
            for (Map.Entry<Integer, String> cell : row.getValue().entrySet()) {
                grid[row.getKey()][cell.getKey()] = cell.getValue();
            }
        }
        return grid;
    }

    public int getReportCount() {
        return 1;
    }

    public Object getResultReport(int index) {
        return this;
    }
}
