/*
 * Gives its auth-api base proxy class a public constructor that passes on a binder and descriptor.
 */
package app.compat;

import android.os.IBinder;

import com.google.android.gms.internal.auth_api.zba;

public final class AuthBinderProxy extends zba {
   public AuthBinderProxy(IBinder binder, String descriptor) {
      super(binder, descriptor);
   }
}
