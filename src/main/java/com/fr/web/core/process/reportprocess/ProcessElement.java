package com.fr.web.core.process.reportprocess;

/**
 * Marks the elements of a report process; ProcessTask is the one the code has.
 */
public interface ProcessElement {
}
