/*
 * Declares the app's cloud-to-device message permission name as a string constant.
 */
package com.melrabex.hsp825002gjp;

/** アプリケーション定数を含みます. このファイルは開発ツールで使用されます。 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.melrabex.hsp825002gjp.permission.C2D_MESSAGE";
    }
}
