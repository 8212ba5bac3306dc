package com.altarex.urinal.model.entity.statemachines;

/**
 * Cleaning states of a cleaning robot, driven by UrinalRobotCleanStateMachine.
 */
public enum UrinalRobotCleanStateType {
	WAITING_TO_ARRIVE_ON_CLEAN_SPOT,		//Moves to that place
	CLEANING,								//Is cleaning that specific spot
	IDLE,									//Does nothing - waiting too start cleaning the destination or do something else
}
