/*
 * Defines a Binder interface for a media session that has one remote call, which registers a
 * controller callback. asInterface returns the local object when the binder lives in the same
 * process. Otherwise it wraps the binder in MediaSessionProxy, which writes the callback's binder
 * into a Parcel and sends it as transaction 3.
 */
package app.media.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.support.v4.media.session.IMediaControllerCallback;

public interface IMediaSession extends IInterface {
    void registerCallbackListener(IMediaControllerCallback cb) throws RemoteException;

    public abstract class MediaSessionStub extends Binder implements IMediaSession {
        public static IMediaSession asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns non-null only for a same-process binder registered under
            // this exact descriptor, so the call then skips parceling altogether.
            IInterface queryLocalInterface = obj.queryLocalInterface("android.support.v4.media.session.IMediaSession");
            if (queryLocalInterface != null && (queryLocalInterface instanceof IMediaSession)) {
                return (IMediaSession) queryLocalInterface;
            }
            return new MediaSessionProxy(obj);
        }

        public static class MediaSessionProxy implements IMediaSession {
            public IBinder mRemote;

            public MediaSessionProxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public void registerCallbackListener(IMediaControllerCallback cb) throws RemoteException {
                IBinder iBinder = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The receiving side checks this token against its descriptor, so it must
                    // match the string used in asInterface.
                    _data.writeInterfaceToken("android.support.v4.media.session.IMediaSession");
                    // A null callback is sent as a null binder instead of failing here.
                    if (cb != null) {
                        iBinder = cb.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    // Flags 0 makes this a synchronous call that blocks until the remote side has
                    // written the reply.
                    this.mRemote.transact(3, _data, _reply, 0);
                    // Rethrows on this side any exception that the remote implementation wrote
                    // into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
