/*
 * Keeps a gameplay's players in one list plus a main player, and walks that list in insertion
 * order to find the nearest player, freeze players and forward events. Through addPlayer and set,
 * the list never holds the same player twice. After release empties both, the next addPlayer makes
 * its player the main one.
 */
package com.taltavik.newgameproject.views;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * The players of the current gameplay: the main one (the last created) and all of them, for
 * nearest-player queries, freezing during cutscenes and forwarding events.
 */
public class PlayerQuery {
    public Player player;
    public ArrayList<Player> players = new ArrayList<>();

    /**
     * A listed player is not added again. The main player is filled only when empty, so later
     * players leave the first one as main.
     */
    public void addPlayer(Player p) {
        if (!players.contains(p)) {
            players.add(p);
        }
        if (player == null) {
            player = p;
        }
    }

    /**
     * Unlike addPlayer, this replaces an existing main player.
     */
    public void set(Player p) {
        player = p;
        addPlayer(p);
    }

    public Player getPlayer() {
        return player;
    }

    public Player get() {
        return getPlayer();
    }

    public ArrayList<Player> getPlayers() {
        return players;
    }

    /**
     * Squared distances rank players the same as real distances, without a square root. From (0,
     * 0), a player at (3, 4) scores 25 and one at (6, 0) scores 36, so the first wins. On a tie
     * the strict less-than keeps the earlier player. An empty list returns the main player, which
     * may be null.
     */
    public Player getNearest(Point point) {
        Player nearest = player;
        float best = Float.MAX_VALUE;
        for (int i = 0; i < players.size(); i++) {
            Player p = players.get(i);
            float dx = p.position.x - point.x;
            float dy = p.position.y - point.y;
            float distanceSquared = dx * dx + dy * dy;
            if (distanceSquared < best) {
                best = distanceSquared;
                nearest = p;
            }
        }
        return nearest;
    }

    public void freeze() {
        setFrozen(true);
    }

    public void unfreeze() {
        setFrozen(false);
    }

    public final void setFrozen(boolean frozen) {
        for (int i = 0; i < players.size(); i++) {
            players.get(i).frozen = frozen;
        }
    }

    public void onEvent(int eventId, Entity source) {
        for (int i = 0; i < players.size(); i++) {
            players.get(i).onEvent(eventId, source);
        }
    }

    /**
     * Lets every player move again.
     */
    public void reset() {
        unfreeze();
    }

    /**
     * Clearing player as well lets the next addPlayer choose a new main player.
     */
    public void release() {
        players.clear();
        player = null;
    }

    public void deallocate() {
        release();
    }
}
