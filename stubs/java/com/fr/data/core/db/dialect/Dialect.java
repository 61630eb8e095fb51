// Stand-in for the engine: the SQL flavour of a database (how it quotes names).
package com.fr.data.core.db.dialect;

public interface Dialect {

    String quote(String name);
}
