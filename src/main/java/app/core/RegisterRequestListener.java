/*
 * RequestListener bound to a registration activity; its onResult ignores the state and value it
 * receives and returns false for every call.
 */
package app.core;

import com.melvovo.app.login.XzRegisterActivity;

public class RegisterRequestListener extends RequestListener {
   public final XzRegisterActivity activity;

   public RegisterRequestListener(XzRegisterActivity activity) {
      this.activity = activity;
   }

   @Override
   public boolean onResult(int state, String value) {
      return false;
   }
}
