/*
 * Wraps the stored CastRemoteDisplayClient as a RemoteCall: accept casts the client, gets its
 * service, and calls zzi with a new zzx built from that client and the TaskCompletionSource.
 */
package com.google.android.gms.cast;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.tasks.TaskCompletionSource;

final class zzu
    implements RemoteCall
{

    private final CastRemoteDisplayClient zza;

    zzu(CastRemoteDisplayClient castremotedisplayclient)
    {
        zza = castremotedisplayclient;
    }

    @Override
    public final void accept(Object client, Object source)
        throws RemoteException
    {
        ((com.google.android.gms.internal.cast.zzce)((com.google.android.gms.internal.cast.zzbz)client).getService()).zzi(new zzx(zza, (TaskCompletionSource)source));
    }
}
