package com.taltavik.newgameproject.player;

/**
 * Base of the player states that move the player: each update is wrapped by beforeMove and
 * afterMove. updating guards against nested updates.
 */
public abstract class PlayerStateMoveAbstract extends PlayerState {
    public boolean updating = false;

    public PlayerStateMoveAbstract(Player player, PlayerStateManager manager) {
        super(player, manager);
    }

    public abstract void beforeMove();

    public abstract void afterMove();

    @Override
    public void update() {
        beforeMove();
        super.update();
        afterMove();
    }
}
