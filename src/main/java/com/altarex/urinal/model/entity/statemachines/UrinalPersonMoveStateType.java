package com.altarex.urinal.model.entity.statemachines;

/**
 * Movement states of a person, driven by UrinalPersonMoveStateMachine tick().
 */
public enum UrinalPersonMoveStateType {
	IDLE,					//The person is waiting for some order

	MOVING_TILE,			//The person is walking to a destination 
	PATHFINDING_STUCK_TELEPORT_AFTER_A_WHILE,	//The person is stuck at a pathfinding to a destination, and will be teleported to it after a while
}
