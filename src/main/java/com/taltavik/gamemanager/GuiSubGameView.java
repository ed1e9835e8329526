package com.taltavik.gamemanager;

/**
 * A part of a view kept in its subViews list.
 */
public class GuiSubGameView {
}
