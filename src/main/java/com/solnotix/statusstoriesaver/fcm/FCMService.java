package com.solnotix.statusstoriesaver.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Both callbacks are empty, so incoming messages and the b(String) callback have no effect.
 */
public class FCMService extends FirebaseMessagingService {

  @Override
  public void b(String s) {
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }
}
