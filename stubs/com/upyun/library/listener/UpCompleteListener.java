// Stand-in for the UpYun Android SDK (com.upyun.library), which no registry serves: only the members this app calls.
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String result);
}
