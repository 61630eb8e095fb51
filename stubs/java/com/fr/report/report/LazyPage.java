// Stand-in for the engine: marks a report that pages lazily; the stand-in's reports never do.
package com.fr.report.report;

public interface LazyPage {
}
