package com.solnotix.statusstoriesaver.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Both callbacks are empty, so incoming messages and the new-token callback have no effect.
 */
public class FCMService extends FirebaseMessagingService {

  @Override
  public void onNewToken(String s) {
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }
}
