/*
 * Enum constants are serialized by name, so their order can change safely.
 */
package com.zallevia.mpclient;

/**
 * The server's answer to a name change.
 */
public enum SetNameResult {
    SUCCESS, EXISITNG, TOO_LONG;
}
