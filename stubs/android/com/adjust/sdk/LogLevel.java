// Stand-in for com.adjust.sdk.LogLevel (Adjust SDK 4.x). The Adjust SDK is not served by the
// package registries here and sends its data to Adjust's servers, so this build keeps the calls
// in memory instead (see Adjust).
package com.adjust.sdk;

public enum LogLevel {
    VERBOSE
}
