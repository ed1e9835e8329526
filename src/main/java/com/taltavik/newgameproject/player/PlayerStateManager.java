package com.taltavik.newgameproject.player;

import com.taltavik.platform.DictionaryKeyValue;

/**
 * The state machine of one player. It starts in the empty state; each update runs the current
 * state and moves to the state it asks for. Animation events and messages go to the current state.
 */
public class PlayerStateManager {
    public Player player;
    public DictionaryKeyValue<Integer, PlayerState> states = new DictionaryKeyValue<>();
    public PlayerState currentState;
    public PlayerState initialState;

    public PlayerStateManager(Player player) {
        this.player = player;
        initialState = add(new PlayerStateEmpty(player, this));
        add(new PlayerStateHurt(player, this));
        add(new PlayerStateDie(player, this));
        currentState = initialState;
    }

    public final PlayerState add(PlayerState state) {
        states.put(state.stateId, state);
        return state;
    }

    public PlayerState getState(int stateId) {
        return states.get(stateId);
    }

    public void update() {
        if (currentState == null) return;
        currentState.update();
        PlayerState next = currentState.tick();
        if (next != null && next != currentState) {
            currentState.leave(next);
            next.enter(currentState);
            currentState = next;
        }
    }

    public void onAnimationEvent(int eventId) {
        if (currentState != null) currentState.onEvent(eventId);
    }

    public void onMessage(int id, float value, String text) {
        if (currentState != null) currentState.onEventData(id, value, text);
    }

    public void reset() {
        currentState = initialState;
    }

    public void dispose() {
        states.clear();
        currentState = null;
        initialState = null;
        player = null;
    }
}
