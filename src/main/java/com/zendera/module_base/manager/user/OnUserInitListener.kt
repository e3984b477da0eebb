package com.zendera.module_base.manager.user

/**
 * Result of UserManager.init.
 */
abstract class OnUserInitListener {
    /** A session came from the server and is saved. */
    open fun onInitRemoteSuccess() {
    }

    abstract fun onInitFailed()
}
