/*
 * Binder interface that receives a Status, either as an error or as a result.
 */
package app.compat;

import android.os.IInterface;

import com.google.android.gms.common.api.Status;

public interface StatusCallback extends IInterface {
   void onError(Status status);

   void onResult(Status status);
}
