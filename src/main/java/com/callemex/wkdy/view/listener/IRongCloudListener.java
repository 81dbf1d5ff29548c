/*
 * Two-outcome callback, Success or Fail, each receiving a message string.
 */
package com.callemex.wkdy.view.listener;

public interface IRongCloudListener {
    void Success (final String message);
    void Fail (final String message);
}
