package com.taltavik.newgameproject.dynamicConfig;

/**
 * The state every live event shares: whether it is left out of the event list, whether a run of it
 * is under way, and whether its objective has been reached.
 */
public abstract class DynamicEvent {
    public boolean hidden;
    public boolean inProgress;
    public boolean passed;
}
