/*
 * Fires a janitor by switching it to the EXITING_TOILET state. A null janitor returns the
 * invalid-params response. This command does not move any money and does not remove the janitor
 * from the match's janitor list itself.
 */
package com.altarex.urinal.model.commands.list;

import com.altarex.urinal.model.commands.UrinalCommandAsyncResponse;
import com.altarex.urinal.model.commands.UrinalCommandBase;
import com.altarex.urinal.model.commands.UrinalCommandType;
import com.altarex.urinal.model.commands.UrinalResponseCallback;
import com.altarex.urinal.model.entity.UrinalPersonJanitor;
import com.altarex.urinal.model.type.UrinalPersonState;

public class UrinalCommandJanitorFire extends UrinalCommandBase
{
    private final UrinalPersonJanitor janitorToFire;

    public UrinalCommandJanitorFire(UrinalResponseCallback respCallback, UrinalPersonJanitor janitorToFire)
    {
        super(UrinalCommandType.JANITOR_FIRE, respCallback);
        this.janitorToFire = janitorToFire;
    }

    @Override
    protected UrinalCommandAsyncResponse executeInner()
    {
        UrinalCommandAsyncResponse response;
        if (janitorToFire == null)
        {
            response = responseExceptionInvalidParamsOrState();
        }
        else
        {
            // Once the janitor is non-null this always succeeds. The janitor's current state is
            // not checked first.
            janitorToFire.setCurrentState(UrinalPersonState.EXITING_TOILET);
            response = responseSuccess();
        }
        return response;
    }
}
