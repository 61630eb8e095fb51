// Stand-in for the engine: the template's id mark (element TemplateIdAttMark, attribute TemplateId).
package com.fr.base.iofileattr;

public class TemplateIdAttrMark {
    public static final String XML_TAG = "TemplateIdAttMark";
    private final String templateId;

    public TemplateIdAttrMark(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
