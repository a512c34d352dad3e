/*
 * Stand-in for the host server's I18N: the message of a key from the bundle messages.properties on the
 * classpath, or the key itself where the bundle has none.
 */
package com.adventnet.i18n;

import java.util.ResourceBundle;

public class I18N {

    private static final ResourceBundle MESSAGES = ResourceBundle.getBundle("messages");

    public static String getMsg(String key) {
        return MESSAGES.containsKey(key) ? MESSAGES.getString(key) : key;
    }
}
