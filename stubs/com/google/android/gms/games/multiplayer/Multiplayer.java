package com.google.android.gms.games.multiplayer;

/**
 * Stand-in for Google Play Games' Multiplayer (a game server, not rebuilt here): the key under which
 * a launching intent and a connection carry an invitation's ID.
 */
public final class Multiplayer {
    public static final String EXTRA_INVITATION = "invitation";
}
