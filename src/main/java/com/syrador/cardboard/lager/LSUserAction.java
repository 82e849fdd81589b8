/*
 * Builds a "clientevent" for log-in, register or log-out, with an optional method string written
 * under the key "method".
 */
package com.syrador.cardboard.lager;

import com.syrador.cardboard.ZenleriaApplication;

public class LSUserAction extends LSEndpoint{

    private String method;

    public enum Action {
        LOGIN("log-in"),
        REGISTER("register"),
        LOGOUT("log-out");

        String type;

        Action(String type) {
            this.type = type;
        }
    }

    /**
     * action must not be null, because its string is read directly.
     */
    public LSUserAction(Action action) {
        type = "clientevent";
        setAction(action.type);
        setUuid(ZenleriaApplication.getInstance().getUuid());
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }
}
