// Plain stand-in for a Firebase push message.
package com.google.firebase.messaging;

public class RemoteMessage {
}
