package com.zalbezo.gp.listener;

/**
 * Set by the game on the older facade; no payment of this kind is offered, so it is never called.
 */
public interface OnAliPayListener {
}
