package com.calldorado.util.third_party;

/**
 * Told by a CalldoradoThirdPartyCleaner whether the host's third-party data was deleted.
 */
public interface ThirdPartyListener {
    /**
     * All of the host's third-party data was deleted.
     */
    void onAllDone();

    /**
     * The deletion failed.
     */
    void onAllFail();
}
