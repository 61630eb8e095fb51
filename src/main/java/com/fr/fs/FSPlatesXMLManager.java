/*
 * Parses a plates XML stream and collects each Plate element's mark and class attributes into one
 * map, in document order; each call to readStream adds to the same map.
 */
package com.fr.fs;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads the system plates list: &lt;Plates&gt;&lt;Plate mark="..." class="..."/&gt;...&lt;/Plates&gt;.
 */
public class FSPlatesXMLManager {

	/**
	 * The LinkedHashMap keeps document order; a mark that appears twice keeps its first position
	 * but takes the later class.
	 */
	private final Map<String, String> sysPlateMap = new LinkedHashMap<String, String>();

	public void readStream(InputStream in) throws Exception {
		// getElementsByTagName finds Plate elements at any depth in the document, not only
		// directly under Plates.
		NodeList plates = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("Plate");
		for (int i = 0; i < plates.getLength(); i++) {
			Element plate = (Element) plates.item(i);
			sysPlateMap.put(plate.getAttribute("mark"), plate.getAttribute("class"));
		}
	}

	public Map<String, String> getSysPlateMap() {
		return sysPlateMap;
	}
}
