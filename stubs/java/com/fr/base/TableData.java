// Stand-in for the engine: a named data set.
package com.fr.base;

import com.fr.general.data.DataModel;
import com.fr.script.Calculator;

public interface TableData {

    DataModel createDataModel(Calculator c, String name) throws Exception;
}
