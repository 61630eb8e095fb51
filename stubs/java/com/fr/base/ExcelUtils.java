// Stand-in for the engine: Excel support checks.
package com.fr.base;

public class ExcelUtils {

    // Whether Apache POI's xlsx support is on the class path.
    public static boolean checkThirdJarSupportPOI() {
        try {
            Class.forName("org.apache.poi.xssf.usermodel.XSSFWorkbook");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
