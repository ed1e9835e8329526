/*
 * Hurt state with id 15. Entering plays a camera shake and sound 363, then clears hurtPending. Any
 * event sets hurtPending, and the next getNextState asks the manager for state 121. update
 * destroys a pending hurtEntity once, with the updating flag guarding against re-entry.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.SoundManager;

public class PlayerStateHurt extends PlayerState
{

	public boolean updating = false;
	public PlayerStateHurt(Player player, PlayerStateManager manager)
	{
		super(player, manager);
		this.stateId = 15;
	}

	public boolean hurtPending;
	public Entity hurtEntity;

	@Override
	public void onEvent(int eventID)
	{
		// The event id is ignored; every event counts as a request to leave.
		hurtPending = true;
	}

	@Override
	public void onEventData(int eventID, float eventData1, String eventData2){}

	@Override
	public void onEnter(PlayerState prevState)
	{
		int prevStateId = prevState.stateId;
		playHurtEffects();
		// The flag is cleared on entry, so an event received before entering does not trigger an
		// immediate transition.
		hurtPending = false;
	}

	public PlayerState getHurtNextState()
	{
		if(hurtPending)
		{
			// Until an event arrives, this returns null.
			return manager.getState(121);
		}
		return null;
	}

	@Override
	public PlayerState getNextState()
	{
		return getHurtNextState();
	}

	@Override
	public void onExit(PlayerState nextState)
	{
		hurtEntity = null;
	}

	public void playHurtEffects()
	{
		// The shake gets a tag only in debug mode; otherwise the tag is null.
		String tag = Debug.debugMode ? "Player Hurt" : null;
		CameraController.addShake(Constants.CAM_SHAKE.DEFAULT, 1, tag);
		SoundManager.playSound(363, false);
	}

	@Override
	public void update() {
		if(updating)
		{
			return;
		}
		updating = true;
		// The entity is destroyed once and nulled, so repeated updates do not destroy it again.
		if(hurtEntity != null)
		{
			hurtEntity.destroy();
			hurtEntity = null;
		}
		super.update();
		updating = false;
	}
}
