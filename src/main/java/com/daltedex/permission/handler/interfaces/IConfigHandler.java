package com.daltedex.permission.handler.interfaces;

/** What the host app configures on the permission guides. */
public interface IConfigHandler {

    /** Reads the host's experiment (ezalter) parameters. */
    interface IEzCallback {
        String getEzString(String param);

        boolean getEzBoolean(String param);

        int getEzInt(String param);
    }
}
