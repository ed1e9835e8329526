// Stand-in for the extension library's manager of downloaded promotion assets. Nothing is
// downloaded here, so no folder holds them.
package com.taltavik.riextensions.admanager.promoanims;

public class PromoAnimationManager {
    /**
     * The local folder of the downloaded assets of the given kind, or null when there is none.
     */
    public static String getLocalPath(String folder) {
        return null;
    }
}
