// Stand-in for the engine: thrown when a function needs a licence the server lacks.
package com.fr.license.exception;

public class RegistEditionException extends Exception {

    public RegistEditionException(String message) {
        super(message);
    }
}
