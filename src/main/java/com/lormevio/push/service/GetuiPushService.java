package com.lormevio.push.service;

import com.igexin.sdk.PushService;

/**
 * The app's own Getui push service, handed to PushManager.initialize; the SDK runs its work.
 */
public class GetuiPushService extends PushService {
}
