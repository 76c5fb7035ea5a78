/*
 * Holds the title and message text for the connection progress dialog.
 */
package com.melrabex;

public class Dialog {

    public static final String ConnectTitle = "接続中です";
    public static final String ConnectMessage = "しばらくお待ち下さい";

}
