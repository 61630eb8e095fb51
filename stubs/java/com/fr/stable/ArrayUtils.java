// Stand-in for the engine: array helpers, those of commons-lang3 (addAll, add, isNotEmpty, getLength, contains).
package com.fr.stable;

public class ArrayUtils extends org.apache.commons.lang3.ArrayUtils {
}
