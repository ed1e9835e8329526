/*
 * Base class for one player state, managed by PlayerStateManager. Subclasses react to events, set
 * up and tear down in onEnter and onExit, and report a next state from getNextState. tick, enter
 * and leave are final wrappers, so every call goes through these entry points.
 */
package com.taltavik.newgameproject.player;

public abstract class PlayerState
{
    public final Player player;
    public final PlayerStateManager manager;
    /**
     * Each subclass constructor sets this: 8 for die, 15 for hurt and -1 for empty.
     */
    public int stateId;

    public boolean transitioning = false;		//guards against nested calls

    public PlayerState(Player player, PlayerStateManager manager)
    {
        this.player = player;
        this.manager = manager;
    }

    public static void initialize(){}

    public static void release(){}

    public abstract void onEvent(final int eventID);

    public abstract void onEventData(final int eventID, final float eventData1, final String eventData2);

    public abstract void onEnter(PlayerState prevState);

    public abstract PlayerState getNextState();

    public abstract void onExit(PlayerState nextState);

    public final PlayerState tick()		{ return getNextState(); }

    public final void leave(PlayerState nextState){ onExit(nextState); }

    public final void enter(PlayerState prevState){	onEnter(prevState);	}

    public void update(){ if(transitioning){ return; } transitioning = true; transitioning = false; }
}
