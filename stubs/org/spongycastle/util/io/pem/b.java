// Stand-in for a hidden-string hook: decodes nothing, hands back exactly what it was given.
package org.spongycastle.util.io.pem;

public class b {
    public static String b(String s) {
        return s;
    }
}
