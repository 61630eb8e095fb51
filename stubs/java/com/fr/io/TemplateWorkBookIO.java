// Stand-in for the engine: reads a template under WEB-INF/reportlets, the stand-in's XML:
// <WorkBook><Title>..</Title><TemplateIdAttMark TemplateId=".."/><Cell row="0" column="0" value=".."/>..</WorkBook>
package com.fr.io;

import com.fr.base.Env;
import com.fr.base.iofileattr.TemplateIdAttrMark;
import com.fr.main.impl.WorkBook;

import java.io.File;
import java.io.FileNotFoundException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TemplateWorkBookIO {
    public static WorkBook readTemplateWorkBook(Env env, String path) throws Exception {
        File folder = new File(env.getPath(), "reportlets").getCanonicalFile();
        File file = new File(folder, path).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
            throw new FileNotFoundException(path);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Element root = factory.newDocumentBuilder().parse(file).getDocumentElement();
        NodeList title = root.getElementsByTagName("Title");
        NodeList mark = root.getElementsByTagName(TemplateIdAttrMark.XML_TAG);
        WorkBook book = new WorkBook(title.getLength() > 0 ? title.item(0).getTextContent().trim() : null,
                mark.getLength() > 0 ? new TemplateIdAttrMark(((Element) mark.item(0)).getAttribute("TemplateId")) : null);
        NodeList cells = root.getElementsByTagName("Cell");
        for (int i = 0; i < cells.getLength(); i++) {
            Element cell = (Element) cells.item(i);
            book.setCellValue(Integer.parseInt(cell.getAttribute("row")), Integer.parseInt(cell.getAttribute("column")), cell.getAttribute("value"));
        }
        return book;
    }
}
