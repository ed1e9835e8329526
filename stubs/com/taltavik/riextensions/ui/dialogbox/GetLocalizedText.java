// Stand-in for the extension library's hook through which its dialogs get their texts translated.
package com.taltavik.riextensions.ui.dialogbox;

public interface GetLocalizedText {
    String getLocalizedText(String text);
}
