// Stand-in for the extension library's cloud save callbacks, which the game implements.
package com.taltavik.riextensions.cloudstore;

public interface CloudSyncListener {
    void onCloudSyncComplete2(boolean success);

    void onDataCommitComplete2(boolean success);
}
