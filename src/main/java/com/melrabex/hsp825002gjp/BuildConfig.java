package com.melrabex.hsp825002gjp;

/** 自動生成されたファイル. 編集しないでください。 */
public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
