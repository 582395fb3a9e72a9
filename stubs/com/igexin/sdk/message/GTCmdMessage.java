// Plain stand-in for the Getui push SDK's command result message, written for this app (used only as a type).
package com.igexin.sdk.message;

public class GTCmdMessage {
}
