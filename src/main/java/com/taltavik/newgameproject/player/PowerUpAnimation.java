package com.taltavik.newgameproject.player;

/**
 * Animation shown for a power-up in the player's inventory; the inventory only keys them so far.
 */
public class PowerUpAnimation {
}
