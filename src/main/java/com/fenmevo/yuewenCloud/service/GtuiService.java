/*
 * Push SDK service subclass that adds nothing to PushService's behaviour.
 */
package com.fenmevo.yuewenCloud.service;

import com.igexin.sdk.PushService;

public final class GtuiService extends PushService {
}
