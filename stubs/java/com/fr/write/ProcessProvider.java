// Stand-in for the engine: a job the engine runs once after start (LazyExecutionManager).
package com.fr.write;

public interface ProcessProvider extends Runnable {
}
