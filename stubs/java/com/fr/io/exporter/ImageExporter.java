// Stand-in for the engine: image export as a plain stand-in text (see StandInExporter).
package com.fr.io.exporter;

public class ImageExporter extends StandInExporter {
    public ImageExporter(String extension) {
        super(extension.toUpperCase() + " image");
    }
}
