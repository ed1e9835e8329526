/*
 * Placeholder state with id -1. It ignores every event, does nothing on entry or exit, and
 * requests no transition because getEmptyNextState returns null unless a subclass overrides it.
 */
package com.taltavik.newgameproject.player;

public class PlayerStateEmpty extends PlayerState
{

    public boolean updating = false;
    public PlayerStateEmpty(Player player, PlayerStateManager manager)
    {
        super(player, manager);
        this.stateId = -1;
    }

    public static void initialize() {}

    @Override
    public void onEvent(int eventID) {}

    @Override
    public void onEventData(int eventID, float eventData1, String eventData2) {}

    @Override
    public void onEnter(PlayerState prevState) {}

    public PlayerState getEmptyNextState(){ return null; }

    @Override
    public PlayerState getNextState()
    {
        return getEmptyNextState();
    }

    @Override
    public void onExit(PlayerState nextState) {}

    @Override
    public void update() {
        // Re-entrant calls return at once while an update is already running.
        if(updating)
        {
            return;
        }
        updating = true;
        super.update();
        updating = false;
    }

}
