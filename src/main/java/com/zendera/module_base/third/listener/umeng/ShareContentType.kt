package com.zendera.module_base.third.listener.umeng

/**
 * Kind of content shared.
 */
enum class ShareContentType {
    /** A picture with a line of text. */
    WORD_IMAGE
}
