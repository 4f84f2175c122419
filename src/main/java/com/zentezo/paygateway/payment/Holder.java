/*
 * Holds the single BeginPayManager, created eagerly when this class loads.
 */
package com.zentezo.paygateway.payment;

class Holder {
  public static BeginPayManager INSTANCE = new BeginPayManager();
}
