// Stand-in for the extension library's product of the remote asset server: the files it holds.
package com.taltavik.riextensions.remoteAssets;

import java.util.ArrayList;

public class RemoteAssetProduct {
    public ArrayList<RemoteAssetProductFileInfo> files = new ArrayList<>();
}
