package com.my.tv.startfmmobile.config;

/**
 * Turns the servers' JSON replies into the app's models. The JSON shapes are the ones the stub
 * backend serves (stubs/backend/data).
 */
public class ResponseParser {
}
