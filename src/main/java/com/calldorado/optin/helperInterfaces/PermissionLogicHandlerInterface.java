package com.calldorado.optin.helperInterfaces;

/**
 * Marks the host of the opt-in pages (OptinActivity); nothing is called through it.
 */
public interface PermissionLogicHandlerInterface {
}
