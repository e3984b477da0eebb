package com.zendera.module_base

/**
 * Accounts of the outside services. Placeholders: the real values are not part of this code.
 */
object SdkAccount {
    const val QQ_GROUP = "000000000"
    const val WXZF_APP_ID = "wx0000000000000000"
    const val WXZF_APP_KEY = "wxzf_app_key"
}
