/*
 * Gson type token describing an AppResponse with a Boolean body, so EmailCheckListener can parse
 * the email-check reply.
 */
package com.melvovo.app.login;

import com.google.gson.reflect.TypeToken;
import com.melvovo.app.net.AppResponse;

public class BooleanResponseType extends TypeToken<AppResponse<Boolean>> {
    private final EmailCheckListener emailCheckListener;

    public BooleanResponseType(EmailCheckListener emailCheckListener) {
        this.emailCheckListener = emailCheckListener;
    }
}
