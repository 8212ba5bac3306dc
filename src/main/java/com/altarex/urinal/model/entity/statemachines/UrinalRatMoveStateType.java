package com.altarex.urinal.model.entity.statemachines;

/**
 * Movement states of a rat, driven by UrinalRatMoveStateMachine tick().
 */
public enum UrinalRatMoveStateType {
	IDLE,					//The rat is standing somewhere
	MOVING,					//The rat is walking to a destination 
}
