// Stand-in for the engine: a name space of a Calculator over a map of names to values.
package com.fr.base;

import java.util.Map;

public class ParameterMapNameSpace {

    private final Map map;

    private ParameterMapNameSpace(Map map) {
        this.map = map;
    }

    public static ParameterMapNameSpace create(Map map) {
        return new ParameterMapNameSpace(map);
    }

    // null when the name is not in the map.
    public Object getVariable(String name) {
        return map.get(name);
    }
}
