/*
 * Stand-in for the AppUpdater library, which no registry serves: where an update is looked up.
 */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY, JSON
}
