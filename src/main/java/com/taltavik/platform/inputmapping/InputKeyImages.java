package com.taltavik.platform.inputmapping;

import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Images of controller buttons and keyboard keys, by their codes.
 */
public class InputKeyImages {

    public static DictionaryKeyValue<Integer, Bitmap> xboxKeyImages = new DictionaryKeyValue<>();
    public static DictionaryKeyValue<Integer, Bitmap> keyboardKeyImages = new DictionaryKeyValue<>();
}
