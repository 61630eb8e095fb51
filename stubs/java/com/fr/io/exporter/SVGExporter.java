// Stand-in for the engine: SVG export as a plain stand-in text (see StandInExporter).
package com.fr.io.exporter;

public class SVGExporter extends StandInExporter {
    public SVGExporter() {
        super("SVG");
    }
}
