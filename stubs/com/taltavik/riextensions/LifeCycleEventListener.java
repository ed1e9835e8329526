// Stand-in for the extension library's listener of the phone app's lifecycle.
package com.taltavik.riextensions;

public interface LifeCycleEventListener {
    void onStart();

    void onStop();

    void onPause(Object data);

    void onResume(Object data);

    void onDestroy(Object data);

    void onNewIntent(Object data);

    void onActivityResult(int requestCode, int resultCode, Object data);
}
