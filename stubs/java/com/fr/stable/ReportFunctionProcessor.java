// Stand-in for the engine: the names of the functions a FunctionProcessor records.
package com.fr.stable;

public class ReportFunctionProcessor {

    public static final ReportFunctionProcessor FS = new ReportFunctionProcessor("FS");

    private final String name;

    private ReportFunctionProcessor(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
