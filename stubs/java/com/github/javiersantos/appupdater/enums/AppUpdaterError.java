/*
 * Stand-in for the AppUpdater library, which no registry serves: why a check failed.
 */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE, JSON_ERROR
}
