// Stand-in for the engine: Word export as a plain stand-in text (see StandInExporter).
package com.fr.io.exporter;

public class WordExporter extends StandInExporter {
    public WordExporter() {
        super("Word");
    }
}
