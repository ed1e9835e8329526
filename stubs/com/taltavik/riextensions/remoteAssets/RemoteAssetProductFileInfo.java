// Stand-in for the extension library's file entry of a remote asset product: the asset path it
// replaces.
package com.taltavik.riextensions.remoteAssets;

public class RemoteAssetProductFileInfo {
    public String path;
}
