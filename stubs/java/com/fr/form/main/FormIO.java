// Stand-in for the engine: a form (.frm) of the stand-in is the same XML as a report template.
package com.fr.form.main;

import com.fr.base.Env;
import com.fr.io.TemplateWorkBookIO;
import com.fr.main.impl.WorkBook;

public class FormIO {
    public static WorkBook readForm(Env env, String path) throws Exception {
        return TemplateWorkBookIO.readTemplateWorkBook(env, path);
    }
}
