/*
 * Declares one no-argument callback, updateLog, for implementers to supply.
 */
package com.norrador.taxidispatch;

public interface LogUpdateListener {
  void updateLog();
}
