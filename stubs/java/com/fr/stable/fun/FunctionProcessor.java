// Stand-in for the engine: a plugin point that records which functions are used.
package com.fr.stable.fun;

import com.fr.stable.ReportFunctionProcessor;

public interface FunctionProcessor {

    void recordFunction(ReportFunctionProcessor function);
}
