// Stand-in for the engine: resolves names through the name spaces pushed on it, the latest first.
package com.fr.script;

import com.fr.base.ParameterMapNameSpace;

import java.util.ArrayList;
import java.util.List;

public class Calculator {

    private final List<ParameterMapNameSpace> nameSpaces = new ArrayList<ParameterMapNameSpace>();

    public static Calculator createCalculator() {
        return new Calculator();
    }

    public void pushNameSpace(ParameterMapNameSpace ns) {
        nameSpaces.add(ns);
    }

    // null when no name space knows the name.
    public Object resolveVariable(String name) {
        for (int i = nameSpaces.size() - 1; i >= 0; i--) {
            Object value = nameSpaces.get(i).getVariable(name);
            if (value != null) {
                return value;
            }
        }
        return null;
    }
}
