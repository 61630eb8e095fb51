// Stand-in for the engine: string helpers, those of commons-lang3 (isEmpty, isNotEmpty, ...).
package com.fr.stable;

public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
