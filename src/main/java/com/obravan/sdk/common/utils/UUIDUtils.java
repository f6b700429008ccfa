/*
 * Returns a fresh random version-4 UUID in its 36-character hyphenated text form.
 */
package com.obravan.sdk.common.utils;

import java.util.UUID;

public class UUIDUtils {

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
